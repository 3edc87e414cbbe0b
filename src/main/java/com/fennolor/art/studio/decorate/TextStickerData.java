/*
 * Holds a text sticker's string, colour and size with two matrices, and writes them all to a
 * Parcel so the sticker can be rebuilt after recreation. baseMatrix starts as the identity and
 * holds the sticker's placement. transformMatrix is null on a newly constructed instance and is
 * derived from baseMatrix by applyMatrix. The Parcel constructor reads the fields in the same
 * order that writeToParcel writes them.
 */
package com.fennolor.art.studio.decorate;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text on the photo: the text, the paint settings it is drawn with and its matrices.
 */
public class TextStickerData extends StickerModel implements Parcelable {
    String text;
    int textColor;
    float textSize;

    TransformMatrix baseMatrix = new TransformMatrix();
    TransformMatrix transformMatrix;

    public TextStickerData(String text, int textColor, float textSize) {
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    /** True until the text has been placed. */
    public boolean isMatrixEmpty() {
        // Any placement that leaves the matrix equal to the identity also reads as empty, for
        // example a scale of 1 with no translation.
        return baseMatrix.isIdentity();
    }

    @Override
    public TransformMatrix getBaseMatrix() {
        return baseMatrix;
    }

    @Override
    public TransformMatrix getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public void applyMatrix(Matrix matrix) {
        // The result is matrix inverted, then preConcat with baseMatrix, so a point goes through
        // baseMatrix first and then through the inverse of matrix. For example, with matrix
        // scaling by 2 and baseMatrix moving right by 10, the point (0,0) becomes (10,0) and then
        // (5,0). If matrix cannot be inverted, invert leaves inverse as the identity, and the
        // result equals baseMatrix.
        TransformMatrix inverse = new TransformMatrix();
        matrix.invert(inverse);
        inverse.preConcat(baseMatrix);
        transformMatrix = inverse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor. A null transformMatrix is
        // written as null and comes back null.
        dest.writeString(text);
        dest.writeInt(textColor);
        dest.writeFloat(textSize);
        dest.writeParcelable(baseMatrix, flags);
        dest.writeParcelable(transformMatrix, flags);
    }

    TextStickerData(Parcel source) {
        text = source.readString();
        textColor = source.readInt();
        textSize = source.readFloat();
        baseMatrix = source.readParcelable(TransformMatrix.class.getClassLoader());
        transformMatrix = source.readParcelable(TransformMatrix.class.getClassLoader());
    }

    public static final Parcelable.Creator<TextStickerData> CREATOR = new Parcelable.Creator<TextStickerData>() {
        @Override
        public TextStickerData createFromParcel(Parcel in) {
            return new TextStickerData(in);
        }

        @Override
        public TextStickerData[] newArray(int size) {
            return new TextStickerData[size];
        }
    };
}
