package com.fennolor.art.studio.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.a.j;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.data.DefaultFrames;
import com.fennolor.art.studio.helper.FilterParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterFragmentTest {

    private j activity;
    private final Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    private Bitmap handed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(j.class).setup().get();
        photo.eraseColor(Color.rgb(200, 120, 40));
    }

    /** The editor's overlay engine: the chosen overlay covers the photo, and half alpha blends it half way. */
    @Test
    public void overlayIsDrawnOverThePhotoWithItsAlpha() {
        FilterFragment engine = new FilterFragment();
        engine.setBitmap(photo);
        engine.setFrameMode(true);
        engine.attachActivity(activity);
        engine.setBitmapListener(new FilterFragment.FilterBitmapListener() {
            @Override
            public void onFilterApplied(Bitmap bitmap) {
                handed = bitmap;
            }
        });
        engine.selectOverlay(true, DefaultFrames.overlayList.get(0).position);
        engine.applyOverlay();
        int full = handed.getPixel(4, 4);
        assertNotEquals(photo.getPixel(4, 4), full);

        engine.setOverlayAlpha(128);
        int half = handed.getPixel(4, 4);
        int original = photo.getPixel(4, 4);
        assertEquals((Color.red(original) + Color.red(full)) / 2f, Color.red(half), 3);
        assertEquals((Color.green(original) + Color.green(full)) / 2f, Color.green(half), 3);
        assertEquals((Color.blue(original) + Color.blue(full)) / 2f, Color.blue(half), 3);
        assertEquals(Color.rgb(200, 120, 40), original);
    }

    @Test
    public void pickedFilterIsPreviewedAndAppliedWithItsParamsOnTheSecondPress() {
        Host host = new Host();
        FullFilterFragment full = openFullFilter(host);

        pick(full, 2);
        Bitmap preview = shown(full);
        assertNotEquals(photo.getPixel(0, 0), preview.getPixel(0, 0));
        assertEquals("Sepia", title(full));

        // The first press with the pick pending only ends the preview.
        full.myClickHandler(full.s().findViewById(R.id.button_apply_filter));
        assertNull(host.applied);
        assertEquals(activity.getString(R.string.fragment_effect_filter_title), title(full));

        full.myClickHandler(full.s().findViewById(R.id.button_apply_filter));
        assertSame(preview, host.applied);
        assertEquals(2, host.params.getFilterId());
    }

    @Test
    public void cancelRevertsThePreviewThenClosesHandingNothing() {
        Host host = new Host();
        FullFilterFragment full = openFullFilter(host);

        pick(full, 3);
        assertTrue(full.handleBack());

        full.myClickHandler(full.s().findViewById(R.id.button_lib_cancel));
        assertEquals(photo.getPixel(0, 0), shown(full).getPixel(0, 0));
        assertFalse(full.handleBack());
        assertFalse(host.cancelled);

        full.myClickHandler(full.s().findViewById(R.id.button_lib_cancel));
        assertTrue(host.cancelled);
        assertNull(host.applied);
    }

    private FullFilterFragment openFullFilter(Host host) {
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root, new ViewGroup.LayoutParams(-1, -1));
        FullFilterFragment full = new FullFilterFragment();
        full.setHost(host);
        activity.f().a().a(root.getId(), full, "FULL_FRAGMENT").c();
        shadowOf(Looper.getMainLooper()).idle();
        full.setSource(photo, new FilterParams());
        return full;
    }

    private void pick(FullFilterFragment full, int position) {
        ViewGroup list = (ViewGroup) full.filterFragment.s().findViewById(R.id.filter_list);
        list.getChildAt(position).performClick();
    }

    private static Bitmap shown(FullFilterFragment full) {
        return ((BitmapDrawable) full.imageView.getDrawable()).getBitmap();
    }

    private static String title(FullFilterFragment full) {
        return ((TextView) full.s().findViewById(R.id.txt_fragment_effect_title)).getText().toString();
    }

    static class Host implements FullFilterFragment.FilterHost {
        Bitmap applied;
        FilterParams params;
        boolean cancelled;

        @Override
        public void onApply(Bitmap bitmap, FilterParams filterParams) {
            applied = bitmap;
            params = filterParams;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }
}
