/*
 * A Parcelable wrapper around an image file path, so lists of images can travel in a Bundle or an
 * Intent. Every constructor leads to the seven-argument one, which stores only path.
 */
package com.fennolor.art.studio.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved image, or an album summary. Only the file path is kept: nothing reads the other
 * arguments (name, image count, media-store id, EXIF orientation).
 */
public class ImageItem implements Parcelable {
    private String path;

    public ImageItem(Context context, String name, int count, boolean album, long imageId, int orientation) {
        // path is null here, so getPath returns null for items made this way.
        this(context, name, count, album, imageId, orientation, null);
    }

    public ImageItem(Context context, String name, int count, boolean album, long imageId, int orientation, String path) {
        this.path = path;
    }

    public ImageItem(Context context, int orientation, String path) {
        // The name is empty, the count and id are 0, and the item is not an album. Only path is
        // kept.
        this(context, "", 0, false, 0, orientation, path);
    }

    /**
     * Reads the single string that writeToParcel writes, so a null path round-trips as null.
     */
    private ImageItem(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
