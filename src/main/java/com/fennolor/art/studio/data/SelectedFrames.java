package com.fennolor.art.studio.data;

import android.content.Context;

import com.fennolor.art.studio.l.StickerCategory;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen's built-in frames open the editor with a frame sticker: entry i names the sticker
 * tab and the item in it for built-in frame i. The tab holds the built-in frame drawables.
 */
public class SelectedFrames {

    private static final String CATEGORY = "Frames";

    /**
     * Each position indexes the single tab getFrameResources builds, so it must stay below
     * DefaultFrames.packs.size().
     */
    public static List<Item> items = Arrays.asList(
            new Item(CATEGORY, 0),
            new Item(CATEGORY, 1),
            new Item(CATEGORY, 2));

    /** With a single entry, whether the tapped frame's index picks the item in the tab. */
    public static boolean usesFramePosition = true;

    /** One array per tab, in the order of getFrameCategories. */
    public static int[][] getFrameResources() {
        // The list is read on every call, so the tab follows DefaultFrames.packs as it stands.
        int[] drawables = new int[DefaultFrames.packs.size()];
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = DefaultFrames.packs.get(i).drawableId;
        }
        return new int[][]{drawables};
    }

    public static StickerCategory[] getFrameCategories(Context context) {
        // One category, matching the one array of getFrameResources; the context is not read.
        return new StickerCategory[]{new StickerCategory(CATEGORY, -1, 118)};
    }

    public static class Item {
        private final String category;
        private final int position;

        public Item(String category, int position) {
            this.category = category;
            this.position = position;
        }

        public String getCategory() {
            return category;
        }

        public int getPosition() {
            return position;
        }
    }
}
