// Stands in for the Google Mobile Ads InterstitialAd; a plain stand-in: it never loads, so there is
// never anything to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** The ad unit id; not kept, as nothing is fetched. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Load: nothing is fetched and no ad ever fills. */
    public void loadAd(AdRequest request) {
    }

    /** Always false: no ad ever loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad when loaded, which never happens. */
    public void show() {
    }

    /** Never called back, as no ad shows. */
    public void setAdListener(AdListener adListener) {
    }
}
