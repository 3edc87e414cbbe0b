// Stands in for the Google Mobile Ads AdListener; a plain stand-in: no ad loads, so the stand-in
// ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was closed. */
    public void onAdClosed() {
    }
}
