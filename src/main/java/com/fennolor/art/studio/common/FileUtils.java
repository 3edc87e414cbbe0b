package com.fennolor.art.studio.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lingala.zip4j.exception.ZipException;

/**
 * Storage, file, network and size helpers. Packs live under the app's external files folder:
 * stickers in "/s/", frames in "/f/", one folder per pack with the pack's preview file (the folder
 * name plus ".dat") beside it.
 */
public class FileUtils {

    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".jpeg", ".webp", ".gif", ".bmp"};

    /**
     * The app's storage folder followed by type and sub, e.g. "/s/" and "" for the sticker folder;
     * created when create is set.
     */
    public static File resolveFile(Context context, String type, String sub, boolean create) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir is null when external storage is unavailable, so packs may sit under
        // either root.
        if (root == null) root = context.getFilesDir();
        // type and sub are concatenated: "/s/" and "abc" give root/s/abc.
        File file = new File(root, type + sub);
        if (create) file.mkdirs();
        return file;
    }

    public static File getDirectory(Context context, String type, String sub) {
        return resolveFile(context, type, sub, true);
    }

    public static File getDir(Context context, String type, String sub) {
        return getDirectory(context, type, sub);
    }

    public static File getFile(String name, Context context, String type, String sub) {
        return new File(getDirectory(context, type, sub), name);
    }

    /** Removes a downloaded pack: its folder and the folder's preview file beside it. */
    public static void deletePack(File file) {
        cleanUp(null, file.getPath());
    }

    /**
     * A finished pack folder holds at least one image and no archive left over from an unfinished
     * extraction.
     */
    public static boolean isValidFolder(File dir) {
        File[] files = dir.listFiles();
        // listFiles is null when dir is not a folder or cannot be read.
        if (files == null) return false;
        boolean hasImage = false;
        for (File file : files) {
            if (file.getName().endsWith(".io")) return false;
            if (isImageFile(file.getName())) hasImage = true;
        }
        return hasImage;
    }

    public static boolean hasValidContent(File dir) {
        return isValidFolder(dir);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first, because File.delete fails on a folder that is not empty.
            for (File child : children) deleteFolder(child.getPath());
        }
        file.delete();
    }

    public static void deleteRecursive(String path) {
        deleteFolder(path);
    }

    /**
     * Removes a pack: the given file (its preview or its folder), the pack folder and the folder's
     * preview file.
     */
    public static void cleanUp(File file, String folder) {
        if (file != null) deleteFolder(file.getAbsolutePath());
        File dir = new File(folder);
        deleteFolder(dir.getPath());
        // The preview sits beside the folder: ".../s/abc" has ".../s/abc.dat".
        new File(dir.getPath() + ".dat").delete();
    }

    public static boolean isImageFile(String name) {
        // Locale.US keeps lowercasing independent of the device language; in Turkish, ".GIF" would
        // lowercase to a dotless i and miss ".gif".
        String lower = name.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo is null.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A file URI for the app's own use (fileUri true), else a content URI another app (a share
     * target, the camera) can be granted; the provider with this authority maps "root" to "/".
     */
    public static Uri getFileUri(Context context, File file, boolean fileUri) {
        if (fileUri) return Uri.fromFile(file);
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".fileprovider")
                .path("/root" + file.getAbsolutePath()).build();
    }

    public static Uri getShareUri(Context context, File file, boolean fileUri) {
        return getFileUri(context, file, fileUri);
    }

    public static int toPixels(Context context, int unit, float value) {
        return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        return toPixels(context, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    /**
     * The requested size in px, capped so that the editor's full-size bitmaps (photo, filtered copy,
     * frame, mask, export; 4 bytes a pixel) fit the heap.
     */
    public static int getMaxImageSize(Context context, float size) {
        // Four bytes a pixel times eight bitmaps of side limit. A 256 MiB heap gives
        // sqrt(268435456 / 32) = 2896 px.
        int limit = (int) Math.sqrt(Runtime.getRuntime().maxMemory() / (4 * 8));
        return (int) Math.min(size, limit);
    }

    /** Height in px of the system navigation bar below the editor's footer. */
    public static int getFooterOffset(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and the offset is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The previous frame bitmaps were just recycled; ask the runtime to reclaim them. */
    public static void onFrameApplied(Context context) {
        System.gc();
    }

    /** Download progress in MB, e.g. "1.5 MB / 3.0 MB"; only the done part when the total is unknown. */
    public static String formatProgress(float done, float total) {
        // Locale.US keeps the decimal point a dot; 1572864 bytes give "1.5 MB".
        String text = String.format(Locale.US, "%.1f MB", done / (1024f * 1024f));
        if (total > 0) text += String.format(Locale.US, " / %.1f MB", total / (1024f * 1024f));
        return text;
    }

    /**
     * Unzips folder/archiveName, whose password is the digest, into folder and deletes the archive.
     * Returns the paths of the extracted files; a zip error or a set cancel flag throws.
     */
    public static List<String> extract(String digest, String folder, String archiveName, AtomicBoolean cancel) throws ZipException {
        File archive = new File(folder, archiveName);
        List<String> paths = new ArrayList<>();
        try (ZipFile zip = new ZipFile(archive, digest.toCharArray())) {
            for (FileHeader header : zip.getFileHeaders()) {
                // Checked before each entry. Entries already extracted stay, and the archive is
                // not deleted.
                if (cancel != null && cancel.get()) throw new ZipException("Extraction cancelled");
                zip.extractFile(header, folder);
                // Folders are created but not listed.
                if (!header.isDirectory()) paths.add(new File(folder, header.getFileName()).getAbsolutePath());
            }
        } catch (ZipException e) {
            throw e;
        } catch (IOException e) {
            // Other I/O errors are wrapped so callers catch one type.
            throw new ZipException(e);
        }
        // Reached only when every entry was extracted; on error or cancel the archive stays in the
        // folder.
        archive.delete();
        return paths;
    }
}
