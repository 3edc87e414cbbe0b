/*
 * Builds lists of frame items. loadFrames returns a fixed "none" entry first, then downloaded
 * frame folders found under the app's "/f/" directory, newest first, then built-in tab icons.
 * loadFramesFromDir lists the image files of one folder in file-name order, each as a frame of
 * that folder's tab.
 */
package com.fennolor.art.studio.adapter.frame;

import android.content.Context;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.data.DefaultFrames;
import com.fennolor.art.studio.model.FrameItem;
import com.fennolor.art.studio.l.StickerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FrameLoader {

    public static ArrayList<FrameItem> loadFrames(Context context) {

        ArrayList<FrameItem> items = new ArrayList<>();
        // Icon 0 is reserved for the fixed "none" entry, so the default loop below starts at 1.
        FrameItem none = new FrameItem(DefaultFrames.tabIcons[0], "_none_frame", true);
        none.setFixed(true);

        items.add(none);
        addLocalFrames(context, items, true);

        for (int index = 1; index < DefaultFrames.tabIcons.length; index++) {
            items.add(new FrameItem(DefaultFrames.tabIcons[index], "_default_frame", true));
        }

        return items;
    }


    static void addLocalFrames(final Context context, final ArrayList<FrameItem> items, boolean film) {

        File folder = FileUtils.getDirectory(context, "/f/", "");
        File[] files = folder.listFiles();

        int i;

        if (files != null && files.length > 0) {
            File file;
            // newest folders first
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByModified((File) o1, (File) o2);
                }

                public int compareByModified(File file1, File file2) {
                    if (file1.lastModified() < file2.lastModified())
                        return 1;
                    else if (file1.lastModified() > file2.lastModified())
                        return -1;
                    else
                        return 0;
                }
            });

            // Only directories are considered; loose files in the frame directory are ignored.
            for (i = 0; i < files.length; i++) {
                file = files[i];
                if (file.isDirectory()) {
                    if (isFolderInUse(file.getName())) {
                        File[] folderFiles = file.listFiles();
                        // Folders with fewer than two entries are skipped.
                        if (folderFiles != null && folderFiles.length > 1)
                            items.add(new FrameItem(file.getAbsolutePath(), file.getName(), true));
                    }

                }
            }
        }
    }

    /**
     * When the store or its frame pack list is unavailable, every folder counts as in use;
     * otherwise only a folder whose name equals some frame pack's description does.
     */
    private static boolean isFolderInUse(String name) {
        if (AppData.stickerStore == null || AppData.stickerStore.getFramePacks() == null)
            return true;

        for (StickerPack pack : AppData.stickerStore.getFramePacks()) {
            if (pack.getDescription().equals(name)) return true;
        }

        return false;
    }


    static ArrayList<FrameItem> loadFramesFromDir(String dir, String title) {
        ArrayList<FrameItem> items = new ArrayList<>();

        File folder = new File(dir);
        File[] files = folder.listFiles();

        if (files != null && files.length > 0) {
            // File arrays sort by path name, so frames appear in file-name order.
            Arrays.sort(files);
            File file;
            for (int i = 0; i < files.length; i++) {
                file = files[i];
                // Only image files become frames; each is a file item whose title is not shown.
                if (FileUtils.isImageFile(file.getName()))
                    items.add(new FrameItem(file.getAbsolutePath(), title, false));
            }

        }

        return items;
    }
}
