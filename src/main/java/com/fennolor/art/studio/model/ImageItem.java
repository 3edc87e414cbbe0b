package com.fennolor.art.studio.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved image (media-store id, EXIF orientation, file path), or an album summary (name, image
 * count, cover id).
 */
public class ImageItem implements Parcelable {
    private String name;
    private int count;
    private boolean album;
    private long imageId;
    private int orientation;
    private String path;

    public ImageItem(Context context, String name, int count, boolean album, long imageId, int orientation) {
        this(context, name, count, album, imageId, orientation, null);
    }

    public ImageItem(Context context, String name, int count, boolean album, long imageId, int orientation, String path) {
        this.name = name;
        this.count = count;
        this.album = album;
        this.imageId = imageId;
        this.orientation = orientation;
        this.path = path;
    }

    public ImageItem(Context context, int orientation, String path) {
        this(context, "", 0, false, 0, orientation, path);
    }

    private ImageItem(Parcel in) {
        name = in.readString();
        count = in.readInt();
        album = in.readInt() != 0;
        imageId = in.readLong();
        orientation = in.readInt();
        path = in.readString();
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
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
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(album ? 1 : 0);
        dest.writeLong(imageId);
        dest.writeInt(orientation);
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
