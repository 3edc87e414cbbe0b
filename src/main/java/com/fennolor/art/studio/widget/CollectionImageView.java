/*
 * An ImageView that always measures square: after the normal measure pass, the height is replaced
 * by the measured width, so each image takes a width-by-width box whatever its drawable's aspect
 * ratio.
 */
package com.fennolor.art.studio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollectionImageView extends ImageView {

    public CollectionImageView(Context context) {
        super(context);
    }

    public CollectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CollectionImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int finalWidth = getMeasuredWidth();
        // The height spec is ignored here; a 300-pixel-wide measure gives 300 by 300.
        setMeasuredDimension(finalWidth, finalWidth);
    }
}
