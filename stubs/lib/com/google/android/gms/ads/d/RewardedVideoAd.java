// Stands in for the Google Mobile Ads RewardedVideoAd; a plain stand-in: it never loads, so there
// is never anything to show and its listener is never called.
package com.google.android.gms.ads.d;

import android.content.Context;

public class RewardedVideoAd {

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(c_2 listener) {
    }

    /** Load: nothing is fetched and no ad ever fills. */
    public void loadAd(String adUnitId, com.google.android.gms.ads.c_2 request) {
    }

    /** Always false: no ad ever loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad when loaded, which never happens. */
    public void show() {
    }
}
