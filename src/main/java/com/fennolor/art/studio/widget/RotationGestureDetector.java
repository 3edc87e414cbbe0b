package com.fennolor.art.studio.widget;

import android.view.MotionEvent;

/**
 * Tracks the angle between two pointers from where the second touched down, in degrees from -180
 * to 180.
 */
public class RotationGestureDetector {

    private int firstPointerId;
    private int secondPointerId;
    private OnRotateListener listener;
    private float angle;
    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;

    public RotationGestureDetector(OnRotateListener listener) {
        firstPointerId = -1;
        secondPointerId = -1;
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != -1 && secondPointerId != -1) {
                    int fpIndex = event.findPointerIndex(firstPointerId);
                    int spIndex = event.findPointerIndex(secondPointerId);
                    int np = event.getPointerCount();
                    if (fpIndex >= 0 && fpIndex < np && spIndex >= 0
                            && spIndex < np) {
                        float fx = event.getX(event.findPointerIndex(firstPointerId));
                        float fy = event.getY(event.findPointerIndex(firstPointerId));
                        float tsx = event.getX(event.findPointerIndex(secondPointerId));
                        float tsy = event.getY(event.findPointerIndex(secondPointerId));
                        // The angle is measured against the positions stored at
                        // ACTION_POINTER_DOWN, not the previous move, so it is cumulative.
                        angle = calculateAngle(secondX, secondY, firstX, firstY, tsx, tsy, fx, fy);
                        if (listener != null) {
                            listener.onRotate(this);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerId = event.getPointerId(event.getActionIndex());
                int fpIndex = event.findPointerIndex(firstPointerId);
                int spIndex = event.findPointerIndex(secondPointerId);
                int np = event.getPointerCount();
                if (fpIndex >= 0 && fpIndex < np && spIndex >= 0
                        && spIndex < np) {
                    firstX = event.getX(fpIndex);
                    firstY = event.getY(fpIndex);
                    secondX = event.getX(spIndex);
                    secondY = event.getY(spIndex);
                    break;
                }
                // invalid pointer indices: drop the second pointer
            case MotionEvent.ACTION_POINTER_UP:
                // Any pointer lifting ends rotation, even a third one.
                secondPointerId = -1;
                break;
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = -1;
                secondPointerId = -1;
				break;
        }
        return true;
    }

    private float calculateAngle(float px, float py, float cx, float cy, float spx, float spy, float cpx, float cpy) {
        // Line from second to first point, start angle minus current angle, brought into -180 to
        // 180, e.g. 350 becomes -10.
        float ret = (float) Math.toDegrees((float) Math.atan2(py - cy, px - cx) - (float) Math.atan2(spy - cpy, spx - cpx)) % 360;
        if (ret < -180F)
            ret += 360F;
        if (ret > 180F)
            ret -= 360F;
        return ret;
    }

    public interface OnRotateListener {
        void onRotate(RotationGestureDetector rotationDetector);
    }
}
