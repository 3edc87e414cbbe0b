package com.fennolor.art.studio.model;

/**
 * The source of one sticker tab: a downloaded pack's folder or a set of drawables.
 */
public class StickerItem {
    private String path;
    private int[] resources;

    /**
     * Each constructor sets one field; the other stays null.
     */
    public StickerItem(String path) {
        this.path = path;
    }

    public StickerItem(int[] resources) {
        this.resources = resources;
    }

    public String getPath() {
        return path;
    }

    public int[] getResources() {
        return resources;
    }
}
