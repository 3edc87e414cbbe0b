package com.fennolor.art.studio.decorate;

import android.graphics.Matrix;

/**
 * State of a sticker or text on the photo. The base matrix is where it sits on screen; the canvas
 * matrix is the photo's matrix when the sticker was last let go, and the transform matrix is the
 * base matrix relative to it, so the sticker can follow later moves of the photo.
 */
public abstract class StickerModel {

    /**
     * Null until a canvas matrix is set.
     */
    TransformMatrix canvasMatrix;

    public abstract TransformMatrix getBaseMatrix();

    public abstract TransformMatrix getTransformMatrix();

    /**
     * Derives the transform matrix from the base matrix and the given photo matrix.
     */
    public abstract void applyMatrix(Matrix matrix);

    public TransformMatrix getCanvasMatrix() {
        return canvasMatrix;
    }

    /**
     * The matrix is copied, since callers pass a shared instance.
     */
    public void setCanvasMatrix(Matrix matrix) {
        canvasMatrix = new TransformMatrix(matrix);
        applyMatrix(canvasMatrix);
    }

    /**
     * The on-screen matrix the sticker is drawn with.
     */
    public TransformMatrix getMatrix() {
        // Whatever getBaseMatrix returns, so a change made through this matrix changes the base
        // matrix.
        return getBaseMatrix();
    }
}
