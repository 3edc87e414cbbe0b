/*
 * Drives one placed sticker or text through gestures that rebuild its data's matrix. The container
 * first uses getHitScore to pick a view, then calls setTouchPoint with the ACTION_DOWN point
 * before passing the event on. onTouchEvent accepts only that point, picks a mode, and
 * startGesture copies the matrix and the reference points. Each later move makes moveGesture reset
 * the matrix to that copy and apply the whole change since the start. mapCorners gives the
 * content's screen corners, which hit testing, the scale-handle centre and drawing all use.
 */
package com.fennolor.art.studio.decorate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker or text on the photo: its content is drawn through the data's matrix, and while
 * selected it shows a frame with a remove handle (top left) and a scale handle (bottom right).
 * A drag moves it, the scale handle or a pinch scales and rotates it. It covers its container
 * and takes only the gestures the container gives it through setTouchPoint.
 */
public abstract class DecorateView extends View {

    public interface DecorateTouchUpListener {
        void onTouchUp(StickerModel data);
    }

    /**
     * MODE_NONE holds after a removal and between gestures, and moves are ignored while it holds.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_PINCH = 3;

    Bitmap removeBitmap;
    Bitmap scaleBitmap;
    EditableTextView.Callback selectedListener;
    DecorateTouchUpListener touchUpListener;
    boolean decorateViewSelected;
    /**
     * NaN never equals any coordinate, so an ACTION_DOWN with no matching setTouchPoint call is
     * always refused.
     */
    final PointF touchPoint = new PointF(Float.NaN, Float.NaN);

    private int mode = MODE_NONE;
    private int dragPointerId;
    /**
     * Rebuilding each move from this copy keeps per-event rounding from adding up over a long
     * gesture.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * startX and startY hold the drag finger's start or, in a pinch, the two fingers' midpoint;
     * centerX and centerY hold the content centre for the scale handle.
     */
    private float startX, startY, startSpacing, startAngle, centerX, centerY;
    private final RectF bounds = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DecorateView(Context context, Bitmap removeBitmap, Bitmap scaleBitmap) {
        super(context);
        this.removeBitmap = removeBitmap;
        this.scaleBitmap = scaleBitmap;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public abstract StickerModel getData();

    /** The content's rectangle before the matrix. */
    protected abstract void getContentBounds(RectF bounds);

    protected abstract void drawContent(Canvas canvas);

    public void setMatrix(Matrix matrix) {
        getData().getBaseMatrix().set(matrix);
        invalidate();
    }

    public void setTextAndStickerSelectedListener(EditableTextView.Callback listener) {
        selectedListener = listener;
    }

    public void setOnDecorateViewTouchUp(DecorateTouchUpListener listener) {
        touchUpListener = listener;
    }

    public boolean isDecorateViewSelected() {
        return decorateViewSelected;
    }

    /**
     * onSelected fires on every call with true, even when already selected; onDeselected fires
     * only on a change from selected to unselected.
     */
    public void setDecorateViewSelected(boolean selected) {
        boolean wasSelected = decorateViewSelected;
        decorateViewSelected = selected;
        if (selectedListener != null) {
            if (selected) {
                selectedListener.onSelected(this);
            } else if (wasSelected) {
                selectedListener.onDeselected(getData());
            }
        }
        invalidate();
    }

    /** The container calls this with the point of an ACTION_DOWN it is about to pass on. */
    public void setTouchPoint(float x, float y) {
        touchPoint.set(x, y);
    }

    /** The content's corners on screen: top left, top right, bottom right, bottom left. */
    private float[] mapCorners() {
        getContentBounds(bounds);
        float[] corners = {bounds.left, bounds.top, bounds.right, bounds.top,
                bounds.right, bounds.bottom, bounds.left, bounds.bottom};
        getData().getMatrix().mapPoints(corners);
        return corners;
    }

    /**
     * The handle's touch area is a circle around the corner with half the bitmap's larger side as
     * radius; a 48 x 40 handle has radius 24.
     */
    private static boolean onHandle(Bitmap handle, float handleX, float handleY, float x, float y) {
        return Math.hypot(x - handleX, y - handleY) <= Math.max(handle.getWidth(), handle.getHeight()) / 2f;
    }

    /**
     * -1 when (x, y) misses the view; a handle of the selected view scores 2, the content scores
     * from 0 at its corners to 1 at its centre.
     */
    public float getHitScore(float x, float y) {
        float[] corners = mapCorners();
        // Handles are tested first because half of each lies outside the content, where the
        // inverse test below would miss it.
        if (decorateViewSelected && (onHandle(removeBitmap, corners[0], corners[1], x, y)
                || onHandle(scaleBitmap, corners[4], corners[5], x, y))) {
            return 2f;
        }
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted, so such content counts as missed.
        if (!getData().getMatrix().invert(inverse)) {
            return -1f;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        if (!bounds.contains(point[0], point[1])) {
            return -1f;
        }
        // For a 100 x 100 box with its centre at 50, 50, the point 75, 50 lies 25 from the centre;
        // the half diagonal is about 70.7, so the score is about 0.65.
        float halfDiagonal = (float) Math.hypot(bounds.width(), bounds.height()) / 2;
        return 1 - (float) Math.hypot(point[0] - bounds.centerX(), point[1] - bounds.centerY()) / halfDiagonal;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = ev.getX();
                float y = ev.getY();
                // A gesture the container did not choose this view for is left to others.
                if (x != touchPoint.x || y != touchPoint.y) {
                    return false;
                }
                // Clearing the point means the next ACTION_DOWN needs a new setTouchPoint call,
                // even at the same spot.
                touchPoint.set(Float.NaN, Float.NaN);
                float[] corners = mapCorners();
                // MODE_NONE makes the gesture's remaining events do nothing once the view has left
                // its parent.
                if (decorateViewSelected && onHandle(removeBitmap, corners[0], corners[1], x, y)) {
                    mode = MODE_NONE;
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                // The scale handle works only on an already selected view; the first touch on a
                // view always selects it and drags.
                mode = decorateViewSelected && onHandle(scaleBitmap, corners[4], corners[5], x, y)
                        ? MODE_SCALE : MODE_DRAG;
                setDecorateViewSelected(true);
                startGesture(ev, 0);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_NONE) {
                    return true;
                }
                // A second finger starts the pinch at its ACTION_POINTER_DOWN, or else at the first
                // move that has it.
                if (ev.getPointerCount() > 1 && mode != MODE_PINCH) {
                    mode = MODE_PINCH;
                    startGesture(ev, 0);
                }
                moveGesture(ev);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_PINCH) {
                    mode = MODE_DRAG;
                    // getActionIndex is the lifting finger, so the other of the first two
                    // continues the drag, starting again from the current matrix so the content
                    // does not jump.
                    startGesture(ev, ev.getActionIndex() == 0 ? 1 : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No touch-up report follows a removal or a gesture that never started.
                if (mode != MODE_NONE && touchUpListener != null) {
                    touchUpListener.onTouchUp(getData());
                }
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev, int index) {
        startMatrix.set(getData().getMatrix());
        dragPointerId = ev.getPointerId(index);
        startX = ev.getX(index);
        startY = ev.getY(index);
        if (mode == MODE_PINCH) {
            startX = (ev.getX(0) + ev.getX(1)) / 2;
            startY = (ev.getY(0) + ev.getY(1)) / 2;
            startSpacing = (float) Math.hypot(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
            startAngle = angle(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
        } else if (mode == MODE_SCALE) {
            float[] corners = mapCorners();
            // Corners 0 and 2 are diagonal, so their midpoint stays the content centre under any
            // rotation.
            centerX = (corners[0] + corners[4]) / 2;
            centerY = (corners[1] + corners[5]) / 2;
            startSpacing = (float) Math.hypot(startX - centerX, startY - centerY);
            startAngle = angle(centerX, centerY, startX, startY);
        }
    }

    private void moveGesture(MotionEvent ev) {
        Matrix matrix = getData().getMatrix();
        matrix.set(startMatrix);
        if (mode == MODE_DRAG) {
            // findPointerIndex gives -1 once the drag finger is gone; the first pointer then takes
            // over.
            int index = Math.max(ev.findPointerIndex(dragPointerId), 0);
            matrix.postTranslate(ev.getX(index) - startX, ev.getY(index) - startY);
        } else if (mode == MODE_SCALE) {
            float x = ev.getX(0);
            float y = ev.getY(0);
            if (startSpacing > 0) {
                // A finger that started 50 px from the centre and is now 100 px away gives scale
                // 2; moving from 0 to 90 degrees around the centre adds a 90 degree turn.
                float scale = (float) Math.hypot(x - centerX, y - centerY) / startSpacing;
                matrix.postScale(scale, scale, centerX, centerY);
            }
            matrix.postRotate(angle(centerX, centerY, x, y) - startAngle, centerX, centerY);
        } else if (mode == MODE_PINCH) {
            float midX = (ev.getX(0) + ev.getX(1)) / 2;
            float midY = (ev.getY(0) + ev.getY(1)) / 2;
            if (startSpacing > 0) {
                float scale = (float) Math.hypot(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0)) / startSpacing;
                // Scaling and rotating about the starting midpoint, then shifting by how far the
                // midpoint moved, keeps the content under both fingers.
                matrix.postScale(scale, scale, startX, startY);
            }
            matrix.postRotate(angle(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1)) - startAngle, startX, startY);
            matrix.postTranslate(midX - startX, midY - startY);
        }
        invalidate();
    }

    private static float angle(float fromX, float fromY, float toX, float toY) {
        // atan2 gives degrees in -180 to 180, so a differenceof -340 can occur, which postRotate
        // turns the same as +20.
        return (float) Math.toDegrees(Math.atan2(toY - fromY, toX - fromX));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(getData().getMatrix());
        drawContent(canvas);
        canvas.restore();
        if (decorateViewSelected) {
            float[] corners = mapCorners();
            // The (i + 2) % 8 index wraps the last corner back to the first and closes the
            // outline.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            // The handles are drawn outside the content matrix and centred on their corners, so
            // they keep their size on screen whatever the scale or rotation.
            canvas.drawBitmap(removeBitmap, corners[0] - removeBitmap.getWidth() / 2f,
                    corners[1] - removeBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(scaleBitmap, corners[4] - scaleBitmap.getWidth() / 2f,
                    corners[5] - scaleBitmap.getHeight() / 2f, null);
        }
    }
}
