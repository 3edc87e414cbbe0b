/*
 * Holds a sticker category's display title, parent id and own id, plus view-state flags that start
 * false. The private enabled flag has no setter, so getEnabled always returns false.
 */
package com.fennolor.art.studio.l;

public class StickerCategory {
    private boolean enabled;
    boolean expanded = false;
    boolean loading = false;
    boolean selected = false;
    public String title;
    int parentId;
    int categoryId;

    public StickerCategory(String title, int parentId, int categoryId) {
        this.title = title;
        this.parentId = parentId;
        this.categoryId = categoryId;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
