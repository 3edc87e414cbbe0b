/*
 * Makes a TextStickerFrameLayout the activity's content. onPackSelected decodes the pack's
 * drawable into a StickerView wired to that container and adds it. The static helpers build touch
 * events with any number of pointers, a tap, and the on-screen centre of a sticker, so tests can
 * drive the container directly. onIndexChanged and onMessage do nothing.
 */
package com.fennolor.art.studio.decorate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.l.StickerListener;
import com.fennolor.art.studio.l.StickerOverlayHelper;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.l.StickerView;
import com.fennolor.art.studio.widget.TextStickerFrameLayout;

/** Test host standing in for the editor: a sticker container, with onPackSelected adding stickers as FrameEditorActivity does. */
public class StickerHost extends FragmentActivity implements StickerListener {
    /**
     * Public, and set in onCreate, so tests can reach the container directly.
     */
    public TextStickerFrameLayout stickers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickers = new TextStickerFrameLayout(this);
        setContentView(stickers);
    }

    @Override
    public void onPackSelected(StickerPack pack, int position) {
        Bitmap remove = BitmapFactory.decodeResource(getResources(), R.drawable.remove_text);
        Bitmap scale = BitmapFactory.decodeResource(getResources(), R.drawable.scale_text);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pack.drawableId);
        StickerView view = new StickerView(this, bitmap, null, remove, scale, pack.drawableId, null);
        // The listener comes from StickerOverlayHelper, bound to this container, and is set before
        // the view is added.
        view.setTextAndStickerSelectedListener(StickerOverlayHelper.createLayoutListener(stickers));
        stickers.addView(view);
    }

    @Override
    public void onIndexChanged(int packIndex) {
    }

    @Override
    public void onMessage(String message) {
    }

    /** Sends one event with the given pointers (x, y pairs) to the view. */
    public static void touch(View view, int action, float... xy) {
        // Integer division drops an odd trailing value: five numbers make two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The action is passed through unchanged, so a second finger going down needs
        // ACTION_POINTER_DOWN with its pointer index shifted in by the caller.
        MotionEvent ev = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(ev);
        // The event is recycled once dispatch returns, so no view may keep a reference to it.
        ev.recycle();
    }

    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** The on-screen centre of a sticker or text. */
    public static float[] center(DecorateView view) {
        RectF bounds = new RectF();
        view.getContentBounds(bounds);
        float[] point = {bounds.centerX(), bounds.centerY()};
        // Content bounds are in the view's own coordinates, and the data matrix maps their centre
        // onto the screen. For example, a 0 to 100 square translated by (50, 20) gives (100, 70).
        view.getData().getMatrix().mapPoints(point);
        return point;
    }
}
