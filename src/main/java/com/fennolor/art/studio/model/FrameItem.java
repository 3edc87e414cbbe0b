package com.fennolor.art.studio.model;

/**
 * One entry of the frame lists: a file item (path, local) or a drawable item (resId). A downloaded
 * pack's tab shows its name as a title; a drawable tab shows its icon only, and frames no title.
 */
public class FrameItem {
    /**
     * Only the path constructor sets local to true.
     */
    public boolean local;
    public String path;
    public int resId;
    private String name;
    private boolean showTitle;

    public FrameItem(int resId, String name, boolean showTitle) {
        this.resId = resId;
        this.name = name;
        this.showTitle = showTitle;
    }

    public FrameItem(String path, String name, boolean showTitle) {
        this.path = path;
        this.local = true;
        this.name = name;
        this.showTitle = showTitle;
    }

    public String getName() {
        return name;
    }

    /**
     * Same as getName.
     */
    public String getTitle() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean hasTitle() {
        // A drawable item has local false, so it never shows a title, whatever showTitle says.
        return showTitle && local;
    }

    /** Marks an entry that is always present (the "none" tab); nothing reads the mark, so it is not kept. */
    public void setFixed(boolean fixed) {
    }
}
