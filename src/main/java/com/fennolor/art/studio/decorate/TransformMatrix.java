package com.fennolor.art.studio.decorate;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A Matrix that can be written to a Parcel or serialized; both write its nine values.
 */
public class TransformMatrix extends Matrix implements Parcelable, Serializable {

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
        float[] values = new float[9];
        getValues(values);
        dest.writeFloatArray(values);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        float[] values = new float[9];
        getValues(values);
        out.writeObject(values);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        setValues((float[]) in.readObject());
    }

    public static final Parcelable.Creator<TransformMatrix> CREATOR = new Parcelable.Creator<TransformMatrix>() {
        @Override
        public TransformMatrix createFromParcel(Parcel in) {
            TransformMatrix matrix = new TransformMatrix();
            matrix.setValues(in.createFloatArray());
            return matrix;
        }

        @Override
        public TransformMatrix[] newArray(int size) {
            return new TransformMatrix[size];
        }
    };
}
