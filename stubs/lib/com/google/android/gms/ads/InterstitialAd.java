// Stands in for the Google Mobile Ads InterstitialAd under its plain name (an h); never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends h {

    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        a(adUnitId);
    }

    public void loadAd(c_2 request) {
        a(request);
    }
}
