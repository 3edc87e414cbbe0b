/*
 * Adds two overlapping hat stickers to the StickerHost activity and checks how their container
 * hands out touches. A tap at a sticker's centre selects it and deselects the other. A touch on no
 * sticker is refused and leaves the selection alone, and a two-finger spread scales the selected
 * sticker.
 */
package com.fennolor.art.studio.widget;

import static com.fennolor.art.studio.decorate.StickerHost.center;
import static com.fennolor.art.studio.decorate.StickerHost.tap;
import static com.fennolor.art.studio.decorate.StickerHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.decorate.StickerHost;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.l.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextStickerFrameLayoutTest {

    @Test
    public void theChildWithTheHighestHitScoreTakesTheTouchAndTheOthersAreDeselected() {
        StickerHost host = Robolectric.buildActivity(StickerHost.class).setup().get();
        host.onPackSelected(new StickerPack(R.drawable.sticker_hat_001), 0);
        host.onPackSelected(new StickerPack(R.drawable.sticker_hat_002), 1);
        shadowOf(Looper.getMainLooper()).idle();
        StickerView first = (StickerView) host.stickers.getChildAt(0);
        StickerView second = (StickerView) host.stickers.getChildAt(1);
        // The two overlap, the second 10 px to the right.
        Matrix shifted = new Matrix(first.getStickerData().getMatrix());
        shifted.postTranslate(10, 0);
        second.setMatrix(shifted);

        float[] firstCenter = center(first);
        // Though the two overlap, the tap at the first's centre goes to the first.
        tap(host.stickers, firstCenter[0], firstCenter[1]);
        assertTrue(first.isDecorateViewSelected());
        assertFalse(second.isDecorateViewSelected());

        float[] secondCenter = center(second);
        // The second's centre, 10 px further right, goes to the second.
        tap(host.stickers, secondCenter[0], secondCenter[1]);
        assertTrue(second.isDecorateViewSelected());
        assertFalse(first.isDecorateViewSelected());

        // A touch that hits no child is not taken and changes nothing.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0);
        assertFalse(host.stickers.dispatchTouchEvent(down));
        assertTrue(second.isDecorateViewSelected());

        // A second finger 20 px off, then spread to 40 px: the sticker doubles.
        float scale = second.getStickerData().getMatrix().mapRadius(1);
        // The first finger lands 10 px right of the centre and the second 20 px beyond it.
        touch(host.stickers, MotionEvent.ACTION_DOWN, secondCenter[0] + 10, secondCenter[1]);
        touch(host.stickers, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                secondCenter[0] + 10, secondCenter[1], secondCenter[0] + 30, secondCenter[1]);
        // Spreading the fingers to 40 px apart, twice 20, doubles the scale; the result is read
        // before either finger lifts.
        touch(host.stickers, MotionEvent.ACTION_MOVE, secondCenter[0], secondCenter[1], secondCenter[0] + 40, secondCenter[1]);
        assertEquals(2, second.getStickerData().getMatrix().mapRadius(1) / scale, 0.01);
    }
}
