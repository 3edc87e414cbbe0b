/*
 * Adds CropFragment with a 200x100 bitmap to a bare activity and clicks button3. It then drags the
 * crop's bottom-right corner, and after that its centre, far past the view. It expects a 4:3
 * rectangle throughout, and OK must report edges inside the bitmap.
 */
package com.fennolor.art.studio.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cas.woman.traditional.dresses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    /**
     * Holds left, top, right and bottom from onCropConfirmed; it stays null until OK is clicked.
     */
    private int[] confirmed;

    /** 4:3 holds through a corner drag and a move pushed past the edge; OK reports edges inside the 200x100 bitmap. */
    @Test
    public void fixedRatioHoldsWhileDraggedAndOkReportsEdgesInsideTheBitmap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root, new ViewGroup.LayoutParams(-1, -1));
        CropFragment crop = new CropFragment();
        crop.setCropListener(new CropFragment.CropListener() {
            @Override
            public void onCropConfirmed(int left, int top, int right, int bottom) {
                confirmed = new int[]{left, top, right, bottom};
            }

            @Override
            public void onCropCancelled() {
            }
        });
        crop.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), crop, "crop_fragment").commit();
        // Idling runs the commit, so the fragment's view exists and has been laid out with a size.
        shadowOf(Looper.getMainLooper()).idle();

        crop.getView().findViewById(R.id.button3).performClick();
        CropView view = crop.cropView;
        // The crop edges are read in bitmap units and touches are sent in view pixels. For
        // example, a view 400 px wide gives a scale of 2.
        float scale = view.getWidth() / 200f;
        assertTrue(scale > 0);

        // Drag the bottom right corner up and right, then move the rectangle far down right.
        drag(view, view.getRightPos() * scale, view.getBottomPos() * scale, view.getWidth() - 20, view.getHeight() * 0.75f);
        assertRatio(view.getRightPos() - view.getLeftPos(), view.getBottomPos() - view.getTopPos());
        // 133 is about 100 × 4/3, the width of a 4:3 crop as tall as the bitmap, so a narrower
        // width shows the corner drag shrank the rectangle.
        assertTrue(view.getRightPos() - view.getLeftPos() < 133);
        // Moving the centre to (5000, 5000) pushes the rectangle past the bottom right, so it must
        // end clamped there: right 200 and bottom 100.
        drag(view, (view.getLeftPos() + view.getRightPos()) / 2f * scale, (view.getTopPos() + view.getBottomPos()) / 2f * scale, 5000, 5000);

        crop.getView().findViewById(R.id.button_ok).performClick();
        assertEquals(200, confirmed[2]);
        assertEquals(100, confirmed[3]);
        assertTrue(confirmed[0] > 0 && confirmed[1] > 0);
        assertRatio(confirmed[2] - confirmed[0], confirmed[3] - confirmed[1]);
    }

    private static void assertRatio(int width, int height) {
        // The 0.04 tolerance allows for whole-pixel edges. For example, 132 by 100 gives 1.32
        // against 1.333.
        assertEquals(4f / 3f, (float) width / height, 0.04f);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
