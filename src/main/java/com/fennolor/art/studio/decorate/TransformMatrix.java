/*
 * Lets an android.graphics.Matrix travel in a Parcel. writeToParcel flattens it into its nine
 * float values in getValues order. The CREATOR rebuilds those values with setValues on a fresh
 * identity matrix.
 */
package com.fennolor.art.studio.decorate;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Matrix that can be written to a Parcel as its nine values.
 */
public class TransformMatrix extends Matrix implements Parcelable {

    public TransformMatrix() {
        super();
    }

    public TransformMatrix(Matrix src) {
        super(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getValues needs at least nine entries: the three rows, one after another.
        float[] values = new float[9];
        getValues(values);
        dest.writeFloatArray(values);
    }

    public static final Parcelable.Creator<TransformMatrix> CREATOR = new Parcelable.Creator<TransformMatrix>() {
        @Override
        public TransformMatrix createFromParcel(Parcel in) {
            TransformMatrix matrix = new TransformMatrix();
            // createFloatArray returns an array of the length that writeFloatArray recorded, so
            // exactly the nine written values come back.
            matrix.setValues(in.createFloatArray());
            return matrix;
        }

        @Override
        public TransformMatrix[] newArray(int size) {
            return new TransformMatrix[size];
        }
    };
}
