/*
 * Drives a StickerView through the StickerHost test activity. A glasses sticker is added from a
 * pack, dragged with one finger, pinched with two and removed by a tap on its corner. Sizes and
 * positions are read from the sticker's matrix and bitmap, not from view bounds.
 */
package com.fennolor.art.studio.l;

import static com.fennolor.art.studio.decorate.StickerHost.center;
import static com.fennolor.art.studio.decorate.StickerHost.tap;
import static com.fennolor.art.studio.decorate.StickerHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.decorate.StickerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /**
     * mapVectors ignores translation, so the first point stays at the origin and the difference is
     * the mapped top edge; its length is the drawn width at any rotation.
     */
    private static float width(StickerView view) {
        float[] corners = {0, 0, view.stickerBitmap.getWidth(), 0};
        view.getStickerData().getMatrix().mapVectors(corners);
        return (float) Math.hypot(corners[2] - corners[0], corners[3] - corners[1]);
    }

    @Test
    public void dragMovesPinchScalesAndTheRemoveHandleRemoves() {
        StickerHost host = Robolectric.buildActivity(StickerHost.class).setup().get();
        host.onPackSelected(new StickerPack(R.drawable.sticker_glasses_001), 0);
        // Runs the work posted to the main looper, so the sticker is added and laid out before
        // child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        StickerView sticker = (StickerView) host.stickers.getChildAt(0);
        float[] start = center(sticker);
        assertEquals(host.stickers.getWidth() / 2f, start[0], 0.01f);
        float width = width(sticker);

        touch(host.stickers, MotionEvent.ACTION_DOWN, start[0], start[1]);
        // A 30 by 20 drag moves the centre by exactly that much.
        touch(host.stickers, MotionEvent.ACTION_MOVE, start[0] + 30, start[1] + 20);
        touch(host.stickers, MotionEvent.ACTION_UP, start[0] + 30, start[1] + 20);
        float[] moved = center(sticker);
        assertEquals(start[0] + 30, moved[0], 0.01f);
        assertEquals(start[1] + 20, moved[1], 0.01f);
        assertTrue(sticker.isDecorateViewSelected());

        // The pinch starts at the centre, away from the handles, and doubles the fingers' spacing.
        float x = moved[0];
        float y = moved[1];
        touch(host.stickers, MotionEvent.ACTION_DOWN, x, y);
        // The second finger lands 8 px right; moving the first to x - 8 makes the spacing 16,
        // twice 8, so the width should double.
        touch(host.stickers, MotionEvent.ACTION_MOVE, x, y, x + 8, y);
        touch(host.stickers, MotionEvent.ACTION_MOVE, x - 8, y, x + 8, y);
        // Pointer index 1 goes in the action's index bits, so the second finger lifts first.
        touch(host.stickers, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x - 8, y, x + 8, y);
        touch(host.stickers, MotionEvent.ACTION_UP, x - 8, y);
        assertEquals(2 * width, width(sticker), 0.01f);
        // The fingers sit symmetrically about the centre on one horizontal line, so the vertical
        // centre does not move.
        assertEquals(y, center(sticker)[1], 0.01f);

        // positionX and positionY mapped through the matrix give the sticker's top-left corner on
        // screen, where the tap removes it.
        float[] topLeft = {sticker.getStickerData().positionX, sticker.getStickerData().positionY};
        sticker.getStickerData().getMatrix().mapPoints(topLeft);
        tap(host.stickers, topLeft[0], topLeft[1]);
        assertEquals(0, host.stickers.getChildCount());
    }
}
