/*
 * A FrameLayout whose children are all cast to DecorateView. It sends each touch gesture to one
 * child, chosen on ACTION_DOWN. The child with the highest hit score is picked, all others are
 * deselected, and that gesture's events are forwarded to it until ACTION_UP or ACTION_CANCEL
 * clears the choice.
 */
package com.fennolor.art.studio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fennolor.art.studio.decorate.DecorateView;

public class TextStickerFrameLayout extends FrameLayout {

    DecorateView selectedView = null;
    int selectedIndex = -1;

    public TextStickerFrameLayout(Context context) {
        super(context);
    }

    public TextStickerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextStickerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextStickerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = (ev.getAction() & MotionEvent.ACTION_MASK);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float touchX = ev.getX();
                float touchY = ev.getY();
                // The choice is made once per gesture; later events go to the same view until
                // ACTION_UP or ACTION_CANCEL.
                selectedIndex = findTouchedChild(touchX, touchY);
                if (selectedIndex >= 0) {
                    // Deselects every other child only; this loop does not change the chosen
                    // child's own selected state.
                    if (getChildCount() > 0) { // deselect pre-select view
                        for (int i = 0; i < getChildCount(); i++) {
                            if (i != selectedIndex) {
                                DecorateView sticker = (DecorateView) this.getChildAt(i);
                                sticker.setDecorateViewSelected(false);
                            }
                        }

                    }
                    selectedView = (DecorateView) this.getChildAt(selectedIndex);
                    // The down point is passed to the child before the event itself is forwarded
                    // to it.
                    selectedView.setTouchPoint(touchX, touchY);
                    selectedView.dispatchTouchEvent(ev);

                }
                Log.e("StickerFrameLayout", "p = " + ev.getPointerCount());
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedView != null)
                    selectedView.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selectedView != null)
                    selectedView.dispatchTouchEvent(ev);
                selectedView = null;
                selectedIndex = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (selectedView != null)
                    selectedView.dispatchTouchEvent(ev);
                break;
            default:
                break;
        }

        // Returning false on ACTION_DOWN when nothing was hit means this layout receives no more
        // events from that gesture.
        return selectedIndex >= 0;
    }

    private int findTouchedChild(float x, float y) {
        int result = -1;
        int size = this.getChildCount();
        if (size > 0) {
            // Starting at -1 means a child is chosen only with a score above -1. Ties keep the
            // lower index. Example: scores 0.5, 0.8, 0.8 give index 1.
            float bestScore = -1.0f;
            for (int i = 0; i < this.getChildCount(); i++) {
                DecorateView view = (DecorateView) getChildAt(i);
                float score = view.getHitScore(x, y);
                if(score>bestScore){
                    result = i;
                    bestScore = score;
                }
            }
        }
        return result;
    }
}
