// Stands in for the Google Mobile Ads RewardedVideoAd; a plain stand-in: it never loads, so there
// is never anything to show and its listener is never called.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    /** Load: nothing is fetched and no ad ever fills. */
    public void loadAd(String adUnitId, AdRequest request) {
    }

    /** Always false: no ad ever loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad when loaded, which never happens. */
    public void show() {
    }
}
