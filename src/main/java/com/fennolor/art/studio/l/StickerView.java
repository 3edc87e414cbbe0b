package com.fennolor.art.studio.l;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fennolor.art.studio.decorate.DecorateView;
import com.fennolor.art.studio.decorate.StickerModel;

/**
 * A bitmap sticker on the photo. A new one is centred in its container at up to half its size; one
 * made from saved data keeps its place.
 */
public class StickerView extends DecorateView {

    public Bitmap stickerBitmap;
    public Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final StickerItem stickerData;
    private boolean placed;

    /**
     * data is null for a new sticker, which then records the drawable id, or the file path of a
     * downloaded sticker, so it can be decoded again after recreation.
     */
    public StickerView(Context context, Bitmap bitmap, StickerItem data, Bitmap removeBitmap, Bitmap scaleBitmap,
                       int stickerId, String path) {
        super(context, removeBitmap, scaleBitmap);
        stickerBitmap = bitmap;
        // Saved data already holds position and matrix, so only a new sticker is placed on first
        // layout.
        placed = data != null;
        if (data == null) {
            // A non-null path wins over stickerId.
            data = path != null ? new StickerItem(path) : new StickerItem(stickerId);
        }
        stickerData = data;
    }

    public StickerItem getStickerData() {
        return stickerData;
    }

    @Override
    public StickerModel getData() {
        return stickerData;
    }

    @Override
    protected void getContentBounds(RectF bounds) {
        // Bounds and drawing both use the bitmap's own size at the stored position, without the
        // matrices.
        bounds.set(stickerData.positionX, stickerData.positionY,
                stickerData.positionX + stickerBitmap.getWidth(), stickerData.positionY + stickerBitmap.getHeight());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(stickerBitmap, stickerData.positionX, stickerData.positionY, stickerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This runs once, on the first non-zero size. Later resizes keep the placement.
        if (!placed && w > 0 && h > 0) {
            placed = true;
            stickerData.positionX = (w - stickerBitmap.getWidth()) / 2f;
            stickerData.positionY = (h - stickerBitmap.getHeight()) / 2f;
            // It caps at 1, so a sticker never grows. For example, a 1080x1920 view with an
            // 800x600 bitmap gives 540 / 800 = 0.675, and a 200x100 bitmap gives 2.7, capped to 1.
            float scale = Math.min(1f, Math.min(w, h) / 2f / Math.max(stickerBitmap.getWidth(), stickerBitmap.getHeight()));
            // The pivot is the view centre, which is also the bitmap centre after the lines above,
            // so the sticker stays centred.
            stickerData.getBaseMatrix().setScale(scale, scale, w / 2f, h / 2f);
        }
    }
}
