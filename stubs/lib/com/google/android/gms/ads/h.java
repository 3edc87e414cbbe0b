// Stands in for the Google Mobile Ads InterstitialAd (obfuscated as com.google.android.gms.ads.h);
// a plain stand-in: it never loads, so there is never anything to show.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public h(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Load: nothing is fetched and no ad ever fills. */
    public void a(c_2 request) {
    }

    /** Always false: no ad ever loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad when loaded, which never happens. */
    public void show() {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
