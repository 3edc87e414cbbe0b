// Stands in for the image loader library's Picasso (obfuscated as com.c.a.t); hands on to the
// served com.squareup.picasso:picasso:2.5.2.
package com.c.a;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads images off the main thread into image views.
 */
public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** The loader of this context's application. */
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    /** Cancels any pending request for the view. */
    public void a(ImageView imageView) {
        picasso.cancelRequest(imageView);
    }

    /** A request for a file, content or http URI. */
    public x a(Uri uri) {
        return new x(picasso.load(uri));
    }

    /** A request for a drawable resource. */
    public x a(int resourceId) {
        return new x(picasso.load(resourceId));
    }
}
