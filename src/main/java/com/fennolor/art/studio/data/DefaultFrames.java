package com.fennolor.art.studio.data;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.l.StickerPack;

import java.util.Arrays;
import java.util.List;

/**
 * The built-in frames (each pack holds its drawable's id), the frame tabs' icons and the built-in
 * overlays.
 */
public class DefaultFrames {

    /**
     * The order matters: SelectedFrames builds its one tab from this list, so item i of that tab
     * is frame i.
     */
    public static List<StickerPack> packs = Arrays.asList(
            new StickerPack(R.drawable.frame_01),
            new StickerPack(R.drawable.frame_02),
            new StickerPack(R.drawable.frame_03));

    /** [0] the "none" tab, [1] the tab of the built-in frames. */
    public static int[] tabIcons = {R.drawable.tab_none, R.drawable.tab_default};

    /**
     * Overlays are listed apart from the frames and take no part in that tab.
     */
    public static List<StickerPack> overlayList = Arrays.asList(
            new StickerPack(R.drawable.overlay_01),
            new StickerPack(R.drawable.overlay_02));
}
