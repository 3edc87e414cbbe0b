/*
 * Checks that a StickerItem written to a Parcel and read back through CREATOR keeps its base
 * matrix, position and path. It also checks that the transform matrix it derives is the base
 * matrix with the canvas matrix's translation taken out.
 */
package com.fennolor.art.studio.l;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerItemTest {

    /**
     * Matrix.getValues fills the nine entries row by row, so the translation sits at indexes 2 and
     * 5.
     */
    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Test
    public void parcelRoundTripKeepsMatricesPositionAndSource() {
        StickerItem item = new StickerItem("/stickers/s/pack/1.png");
        item.positionX = 12f;
        item.positionY = 34f;
        item.getBaseMatrix().setScale(2f, 2f);
        // Scale then postTranslate gives base {2,0,40, 0,2,50, 0,0,1}; with the photo moved by
        // (10, 20) the expected transform holds 40 - 10 = 30 and 50 - 20 = 30.
        item.getBaseMatrix().postTranslate(40f, 50f);
        Matrix photo = new Matrix();
        photo.setTranslate(10f, 20f);
        item.setCanvasMatrix(photo);

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Writing leaves the read position at the end, so createFromParcel has to start again from
        // 0.
        parcel.setDataPosition(0);
        StickerItem back = StickerItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertArrayEquals(values(item.getBaseMatrix()), values(back.getBaseMatrix()), 0.0001f);
        // The transform is the base relative to the photo: the photo's move is taken out.
        assertArrayEquals(new float[] {2, 0, 30, 0, 2, 30, 0, 0, 1}, values(back.getTransformMatrix()), 0.0001f);
        assertEquals(12f, back.positionX, 0f);
        assertEquals(34f, back.positionY, 0f);
        assertEquals("/stickers/s/pack/1.png", back.getPath());
    }
}
