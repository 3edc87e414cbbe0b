/*
 * Represents one placed sticker, identified either by a drawable id or by a file path, with a
 * position and two matrices. The base matrix is reset at construction, and applyMatrix derives the
 * transform matrix from the base and a view matrix. copyFrom moves state between items. The
 * Parcelable pair, writeToParcel and the Parcel constructor, must keep the same field order so
 * that an item survives being passed between components.
 */
package com.fennolor.art.studio.l;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import com.fennolor.art.studio.decorate.StickerModel;
import com.fennolor.art.studio.decorate.TransformMatrix;

import java.io.Serializable;

public class StickerItem extends StickerModel implements Parcelable, Serializable {
    public float positionX;
    public float positionY;

    TransformMatrix baseMatrix;
    TransformMatrix transformMatrix;

    int stickerId;
    public int getStickerId() { return stickerId; }
    String path;

    public String getPath() {
        return path;
    }

    @Override
    public TransformMatrix getBaseMatrix() {
        return baseMatrix;
    }

    @Override
    public TransformMatrix getTransformMatrix() {
        return transformMatrix;
    }

    /**
     * Sticker-based constructor; path stays null and transformMatrix is unset until applyMatrix
     * runs.
     */
    public StickerItem(int stickerId) {
        baseMatrix = new TransformMatrix();
        baseMatrix.reset();
        this.stickerId = stickerId;
    }

    /**
     * File-based constructor; stickerId stays 0.
     */
    public StickerItem(String path) {
        baseMatrix = new TransformMatrix();
        baseMatrix.reset();
        this.path = path;
    }

    /**
     * Copies the matrices into new objects so the two items never share one; null matrices in rhs
     * leave this item's own unchanged, and path is not copied.
     */
    public void copyFrom(StickerItem rhs) {
        if (rhs.baseMatrix != null) {
            this.baseMatrix = new TransformMatrix(rhs.baseMatrix);
        }
        if (rhs.transformMatrix != null) {
            this.transformMatrix = new TransformMatrix(rhs.transformMatrix);
        }

        this.positionX = rhs.positionX;
        this.positionY = rhs.positionY;
        this.stickerId = rhs.stickerId;
    }

    /**
     * Stores matrix⁻¹ × base as the new transform. invert writes the inverse of the given matrix
     * into a fresh object, and preConcat multiplies the base copy on its right. Mapping a point
     * through transformMatrix therefore applies base first and then undoes matrix. The given
     * matrix is not altered. A null matrix leaves transformMatrix as it was, which for both the id
     * and path constructors is still null.
     */
    @Override
    public void applyMatrix(Matrix matrix) {
        if (matrix != null) {
            TransformMatrix inverse = new TransformMatrix();
            matrix.invert(inverse);

            TransformMatrix base = new TransformMatrix();
            base.set(baseMatrix);
            inverse.preConcat(base);

            transformMatrix = inverse;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor: two floats, base matrix,
     * transform matrix, id, then path. Changing one side without the other shifts every later
     * value. Either matrix may be null, because writeParcelable records a null marker for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(positionX);
        dest.writeFloat(positionY);
        dest.writeParcelable(baseMatrix, flags);
        dest.writeParcelable(transformMatrix, flags);
        dest.writeInt(stickerId);
        dest.writeString(path);
    }

    public StickerItem(Parcel source) {
        positionX = source.readFloat();
        positionY = source.readFloat();
        // The matrices are read with TransformMatrix's class loader so that the subclass can be
        // found when the item is rebuilt.
        baseMatrix = source.readParcelable(TransformMatrix.class.getClassLoader());
        transformMatrix = source.readParcelable(TransformMatrix.class.getClassLoader());
        this.stickerId = source.readInt();
        this.path = source.readString();
    }

    /**
     * Implements the raw Parcelable.Creator, so the typed helpers return StickerItem while the
     * overridden methods return Object.
     */
    static class StickerItemCreator implements Parcelable.Creator {
        public StickerItem createStickerItem(Parcel in) {
            return new StickerItem(in);
        }

        public StickerItem[] newStickerItemArray(int size) {
            return new StickerItem[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return createStickerItem(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newStickerItemArray(size);
        }
    }

    /**
     * The Android runtime looks up a field named CREATOR to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<StickerItem> CREATOR = new StickerItemCreator();
}
