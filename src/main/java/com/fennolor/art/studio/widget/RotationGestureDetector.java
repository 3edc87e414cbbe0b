/*
 * Turns a two-finger gesture into a rotation angle in degrees. It follows pointers by id, stores
 * both positions when the second finger goes down, and on each later move compares the line
 * between those starting points with the current line. The angle is measured from the starting
 * points, not from the last move. The listener is called after each update.
 */
package com.fennolor.art.studio.widget;

import android.view.MotionEvent;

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
        // -1 means no pointer is being followed; moves are ignored until both ids are set.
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
                // Each index must be valid in this event, because a followed pointer may be
                // missing from it.
                if (firstPointerId != -1 && secondPointerId != -1) {
                    int firstIndex = event.findPointerIndex(firstPointerId);
                    int secondIndex = event.findPointerIndex(secondPointerId);
                    int pointerCount = event.getPointerCount();
                    if (firstIndex >= 0 && firstIndex < pointerCount && secondIndex >= 0
                            && secondIndex < pointerCount) {
                        float currentFirstX = event.getX(event.findPointerIndex(firstPointerId));
                        float currentFirstY = event.getY(event.findPointerIndex(firstPointerId));
                        float currentSecondX = event.getX(event.findPointerIndex(secondPointerId));
                        float currentSecondY = event.getY(event.findPointerIndex(secondPointerId));
                        // The start points are fixed at second-finger down, so the angle is the
                        // total turn since then.
                        angle = calculateAngle(secondX, secondY, firstX, firstY, currentSecondX, currentSecondY, currentFirstX, currentFirstY);
                        if (listener != null) {
                            listener.onRotate(this);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each further finger replaces the second pointer and resets both start points, so
                // a third finger starts a new measurement.
                secondPointerId = event.getPointerId(event.getActionIndex());
                int firstIndex = event.findPointerIndex(firstPointerId);
                int secondIndex = event.findPointerIndex(secondPointerId);
                int pointerCount = event.getPointerCount();
                if (firstIndex >= 0 && firstIndex < pointerCount && secondIndex >= 0
                        && secondIndex < pointerCount) {
                    firstX = event.getX(firstIndex);
                    firstY = event.getY(firstIndex);
                    secondX = event.getX(secondIndex);
                    secondY = event.getY(secondIndex);
                    break;
                }
                // invalid pointer indices: drop the second pointer
            case MotionEvent.ACTION_POINTER_UP:
                // Any lifted finger clears the second id, even if it was the first finger, and
                // rotation stops until a new second finger goes down.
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
        // Always true, so the caller keeps getting the rest of the gesture.
        return true;
    }

    private float calculateAngle(float startSecondX, float startSecondY, float startFirstX, float startFirstY, float currentSecondX, float currentSecondY, float currentFirstX, float currentFirstY) {
        // Start angle minus current angle. Example: the second finger at (10,0) moving to (0,10)
        // around a first finger at (0,0) gives 0 - 90 = -90, so a clockwise turn on screen, with y
        // pointing down, is negative.
        float degrees = (float) Math.toDegrees((float) Math.atan2(startSecondY - startFirstY, startSecondX - startFirstX) - (float) Math.atan2(currentSecondY - currentFirstY, currentSecondX - currentFirstX)) % 360;
        // Keeps the result within -180 to 180. Example: a start of 170 and a current of -170 give
        // 340, which becomes -20.
        if (degrees < -180F)
            degrees += 360F;
        if (degrees > 180F)
            degrees -= 360F;
        return degrees;
    }

    public interface OnRotateListener {
        void onRotate(RotationGestureDetector rotationDetector);
    }
}
