// Stands in for the device's media store provider (authority "media").
package com.fennolor.art.studio.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for the device's media store (MediaStore, authority "media"), which Robolectric lacks.
 * Register it with {@code Robolectric.buildContentProvider(MediaStoreProvider.class).create("media")}.
 * Like the media scanner, it indexes the image files on external storage (each query and delete
 * first brings the index up to date: new files get a row, rows of vanished files go) in a table
 * with the columns the app reads: _id, _data, bucket_id, bucket_display_name, orientation,
 * date_modified (seconds). Queries and deletes on any of its URIs (images or files) run against
 * that table with the caller's projection, selection and sort order. As on a device, deleting a
 * row also deletes its file.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "files";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " bucket_id INTEGER, bucket_display_name TEXT, orientation INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI reads the one table, unlike the real media store, which limits rows to the URI's
        // collection, such as images only.
        scan();
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        try (Cursor cursor = db.query(TABLE, new String[]{"_data"}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete(TABLE, selection, selectionArgs);
    }

    /** Drops the rows of files that are gone, then adds or refreshes a row per image file. */
    private void scan() {
        try (Cursor cursor = db.query(TABLE, new String[]{"_id", "_data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                if (!new File(cursor.getString(1)).exists()) {
                    db.delete(TABLE, "_id=?", new String[]{cursor.getString(0)});
                }
            }
        }
        scanFolder(Environment.getExternalStorageDirectory());
    }

    private void scanFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file);
            } else if (file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                values.put("bucket_display_name", folder.getName());
                values.put("orientation", orientation(file));
                values.put("date_modified", file.lastModified() / 1000);
                if (db.update(TABLE, values, "_data=?", new String[]{file.getAbsolutePath()}) == 0) {
                    db.insert(TABLE, null, values);
                }
            }
        }
    }

    /** The EXIF rotation in degrees, 0 when the file has none. */
    private static int orientation(File file) {
        try {
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, unlike the real media store, which gives each collection and row a
        // MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the app adds images through files and the scanner");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app updates no rows");
    }
}
