// Stands in for the image loader library's RequestCreator (com.c.a.t's request); hands on to the
// served com.squareup.picasso:picasso:2.5.2.
package com.c.a;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

/**
 * One image request, set up by chained calls and started by a(ImageView).
 */
public class x {

    private final RequestCreator request;

    x(RequestCreator request) {
        this.request = request;
    }

    /** Placeholder drawable shown while loading. */
    public x a(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    /** Tags the request. */
    public x a(Object tag) {
        request.tag(tag);
        return this;
    }

    /** Drawable shown when the load fails. */
    public x b(int errorResId) {
        request.error(errorResId);
        return this;
    }

    /** Resizes the image; a 0 side follows the aspect ratio. */
    public x a(int targetWidth, int targetHeight) {
        request.resize(targetWidth, targetHeight);
        return this;
    }

    /** Resizes only images larger than the target size. */
    public x d() {
        request.onlyScaleDown();
        return this;
    }

    /** Loads the image into the view, off the main thread. */
    public void a(ImageView imageView) {
        request.into(imageView);
    }
}
