package com.fennolor.art.studio.common;

import android.content.Context;
import android.net.Uri;

import com.fennolor.art.studio.l.StickerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main-screen helpers; the storage and network functions are FileUtils'.
 */
public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        return FileUtils.isNetworkAvailable(context);
    }

    public static Uri getFileUri(Context context, File file, boolean fileUri) {
        return FileUtils.getFileUri(context, file, fileUri);
    }

    /** FileUtils.getMaxImageSize of a size given in a TypedValue unit, e.g. 1500 dp. */
    public static int getMaxImageSize(Context context, int unit, float size) {
        // COMPLEX_UNIT_DIP and 1500 on a density 2 screen give 3000 px, and the heap cap then
        // applies.
        return FileUtils.getMaxImageSize(context, FileUtils.toPixels(context, unit, size));
    }

    /** A copy, so a screen's list does not share the catalogue's list. */
    public static List<StickerPack> toPackList(List<StickerPack> packs) {
        // The list is new, but the StickerPack objects in it are shared.
        return new ArrayList<>(packs);
    }

    /** The editor lists the sticker and frame folders, so they must exist. */
    public static void prepareForEditor(Context context) {
        // mkdirs leaves existing folders as they are, so repeat calls change nothing.
        FileUtils.getDirectory(context, "/s/", "");
        FileUtils.getDirectory(context, "/f/", "");
    }
}
