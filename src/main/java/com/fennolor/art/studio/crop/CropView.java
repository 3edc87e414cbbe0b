package com.fennolor.art.studio.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into at most maxWidth x maxHeight with a crop rectangle over it. A drag
 * inside the rectangle moves it, a drag from a corner resizes it against the opposite corner.
 * Mode 0 is free; modes 1 to 10 hold the rectangle to the aspect ratios the crop buttons name.
 */
public class CropView extends View {

    /** Width and height of each mode's ratio; 0 is free. */
    static final int[] RATIO_WIDTH = {0, 1, 4, 3, 3, 2, 16, 9, 5, 4, 2};
    /**
     * The index is the crop mode, so both arrays keep the same length and order; mode 2 is 4:3 and
     * mode 7 is 9:16.
     */
    static final int[] RATIO_HEIGHT = {0, 1, 3, 4, 2, 3, 9, 16, 4, 5, 1};

    private static final int NONE = -2;
    private static final int MOVE = -1;

    private final Bitmap bitmap;
    private final int maxWidth;
    private final int maxHeight;
    private final float touchRadius;

    /** View pixels per bitmap pixel, set once the view has its size. */
    private float scale = 1f;
    private float ratio;
    private final RectF cropRect = new RectF();

    /** NONE, MOVE or the dragged corner: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    private int drag = NONE;
    private float lastX;
    private float lastY;

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * imagePath and the last argument are not used: the picture comes as the bitmap, whose
     * pixels the edges are reported in.
     */
    public CropView(Context context, String imagePath, int maxWidth, int maxHeight, Bitmap bitmap, int sampleSize) {
        super(context);
        this.bitmap = bitmap;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        touchRadius = 24 * context.getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Mode 0 frees the ratio, modes 1 to 10 fix it; the rectangle starts over again. */
    public void setMode(int mode) {
        // A zero height marks the free mode and avoids a division by zero; mode 2 gives 4 / 3 =
        // 1.33. A mode outside 0 to 10 throws.
        ratio = RATIO_HEIGHT[mode] == 0 ? 0f : (float) RATIO_WIDTH[mode] / RATIO_HEIGHT[mode];
        resetCrop();
        invalidate();
    }

    public int getLeftPos() {
        return toBitmap(cropRect.left, bitmap.getWidth());
    }

    public int getTopPos() {
        return toBitmap(cropRect.top, bitmap.getHeight());
    }

    public int getRightPos() {
        return toBitmap(cropRect.right, bitmap.getWidth());
    }

    public int getBottomPos() {
        return toBitmap(cropRect.bottom, bitmap.getHeight());
    }

    private int toBitmap(float viewPos, int size) {
        // Rounds to the nearest bitmap pixel and clamps into 0..size. With scale 0.5, a view edge
        // at 301 gives 602.
        return Math.max(0, Math.min(size, Math.round(viewPos / scale)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = fitWithin(maxWidth, widthMeasureSpec);
        float height = fitWithin(maxHeight, heightMeasureSpec);
        // One factor for both sides keeps the bitmap's aspect: a 2000 x 1000 bitmap in 800 x 800
        // gives fit 0.4 and a view of 800 x 400.
        float fit = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        setMeasuredDimension(Math.round(bitmap.getWidth() * fit), Math.round(bitmap.getHeight() * fit));
    }

    private static int fitWithin(int max, int measureSpec) {
        // An unspecified spec has no size to respect, so only the maximum bounds the side.
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
            return max;
        }
        return Math.min(max, MeasureSpec.getSize(measureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width is read; onMeasure kept the aspect, so the height gives the same factor
        // up to rounding.
        scale = (float) w / bitmap.getWidth();
        // Any size change throws away the user's rectangle.
        resetCrop();
    }

    /** The largest rectangle of the mode's ratio, centred; the whole picture when free. */
    private void resetCrop() {
        float width = getWidth();
        float height = getHeight();
        if (ratio > 0) {
            // Too wide for the ratio narrows the width, else the height: a 400 x 300 view at 1:1
            // gives 300 x 300 at left 50.
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        cropRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
        // Four bands that do not overlap: top and bottom span the full width, left and right only
        // the rectangle's height.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested first, so a touch near a corner inside the rectangle resizes
                // rather than moves.
                drag = findCorner(x, y);
                if (drag == NONE && cropRect.contains(x, y)) {
                    drag = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == MOVE) {
                    // The step is clamped so the rectangle never leaves the view; it moves as far
                    // as fits and keeps its size.
                    float dx = Math.max(-cropRect.left, Math.min(getWidth() - cropRect.right, x - lastX));
                    float dy = Math.max(-cropRect.top, Math.min(getHeight() - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (drag != NONE) {
                    resize(x, y);
                }
                invalidate();
                break;
            // Up, cancel and any other action, a second finger's down among them, end the drag.
            default:
                drag = NONE;
                break;
        }
        // Kept on every event so each move's step is measured from the event before it.
        lastX = x;
        lastY = y;
        // False on a down that hits nothing leaves the gesture to others, and no more of its
        // events come here.
        return drag != NONE;
    }

    private int findCorner(float x, float y) {
        float[] xs = {cropRect.left, cropRect.right, cropRect.right, cropRect.left};
        float[] ys = {cropRect.top, cropRect.top, cropRect.bottom, cropRect.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) <= touchRadius && Math.abs(y - ys[i]) <= touchRadius) {
                return i;
            }
        }
        return NONE;
    }

    /**
     * Puts the dragged corner at x, y within the view, no nearer the opposite corner than the
     * touch radius, and with a fixed ratio narrows the longer side to fit it.
     */
    private void resize(float x, float y) {
        boolean right = drag == 1 || drag == 2;
        boolean bottom = drag == 2 || drag == 3;
        float fixedX = right ? cropRect.left : cropRect.right;
        float fixedY = bottom ? cropRect.top : cropRect.bottom;
        // The space between the fixed corner and the view's edge on the dragged side.
        float roomX = right ? getWidth() - fixedX : fixedX;
        float roomY = bottom ? getHeight() - fixedY : fixedY;
        // At least the touch radius wide, but never past the view's edge, which wins when there is
        // less room than that.
        float width = Math.min(roomX, Math.max(touchRadius, right ? x - fixedX : fixedX - x));
        float height = Math.min(roomY, Math.max(touchRadius, bottom ? y - fixedY : fixedY - y));
        // This only shrinks a side, so the rectangle still fits the room found above.
        if (ratio > 0) {
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        // The opposite corner stays where it was; only the dragged one moves.
        cropRect.set(right ? fixedX : fixedX - width, bottom ? fixedY : fixedY - height,
                right ? fixedX + width : fixedX, bottom ? fixedY + height : fixedY);
    }
}
