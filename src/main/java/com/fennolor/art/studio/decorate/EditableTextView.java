package com.fennolor.art.studio.decorate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A text on the photo, laid out across the container's width and drawn through its matrix.
 */
public class EditableTextView extends DecorateView {

    public interface Callback {
        void onSelected(DecorateView src);

        void onDeselected(StickerModel data);
    }

    private final TextStickerData textData;

    public EditableTextView(Context context, TextStickerData textData, Bitmap removeBitmap, Bitmap scaleBitmap) {
        super(context, removeBitmap, scaleBitmap);
        this.textData = textData;
    }

    public TextStickerData getTextData() {
        return textData;
    }

    @Override
    public StickerModel getData() {
        return textData;
    }

    @Override
    protected void getContentBounds(RectF bounds) {
        // The text is laid out across the view's width, which is 0 before layout; layoutText uses
        // at least 1.
        StickerStateStore.measureText(textData, getWidth(), bounds);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        StickerStateStore.drawText(canvas, textData, getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new text starts in the middle of the container; a restored one keeps its place.
        if (textData.isMatrixEmpty()) {
            RectF bounds = new RectF();
            getContentBounds(bounds);
            // The box already spans the full width, so x stays 0 and y centres the box: a
            // container 1000 tall and a text 200 tall give 400.
            textData.getBaseMatrix().setTranslate(0, (h - bounds.height()) / 2);
        }
    }
}
