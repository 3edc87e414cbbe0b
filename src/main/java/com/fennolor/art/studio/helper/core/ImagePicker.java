/*
 * Turns the Uri returned by an image pick into a readable file path, stores it in the public field
 * imagePath, and then calls onImageReady on the listener. A Uri with scheme file gives its path
 * directly. Other Uris are looked up first in the media store's DATA column, and when that yields
 * no readable file, their content is streamed into one fixed file in the cache directory. The
 * listener must be set before handleResult runs; otherwise the path is stored without any notice.
 */
package com.fennolor.art.studio.helper.core;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the result of an image pick into a file path in imagePath and tells the listener. A
 * content URI without a file path is copied to a file in the cache folder first.
 */
public class ImagePicker {

    public String imagePath;
    private final Activity activity;
    private ImagePickerListener listener;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ImagePickerListener listener) {
        this.listener = listener;
    }

    public void handleResult(Intent data) {
        if (data == null || data.getData() == null)
            return;
        Uri uri = data.getData();
        imagePath = "file".equals(uri.getScheme()) ? uri.getPath() : queryPath(uri);
        // imagePath is overwritten on each call, so a value from an earlier pick never survives a
        // failed one. A file Uri whose path is null also falls through to the copy.
        if (imagePath == null)
            imagePath = copyToCache(uri);
        if (imagePath != null && listener != null)
            listener.onImageReady();
    }

    private String queryPath(Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The column value is accepted only when that file can be read. A stale or
                // unreadable path returns null, so the stream copy is used instead.
                if (path != null && new File(path).canRead())
                    return path;
            }
        } catch (Exception e) {
            // no path column: the stream is copied instead
        }
        return null;
    }

    private String copyToCache(Uri uri) {
        // Every copy reuses the same name, so a new pick overwrites the previous file, and any
        // holder of the old path now sees the new image.
        File file = new File(activity.getCacheDir(), "picked_image");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // The loop ends when read returns 0 or -1. A null stream from openInputStream makes
            // read throw, and the catch below turns that into null.
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure returns null, including one partway through the copy, and then the
            // listener is not called.
            return null;
        }
    }

    public interface ImagePickerListener {
        void onImageReady();
    }
}
