/*
 * Lazily creates one process-wide wrapper around a RewardedVideoAd built on the application
 * context, so the static instance holds no activity. Callers set a listener, call loadAd, and call
 * showAd once isLoaded is true. showAd does nothing while no ad is loaded.
 */
package com.fennolor.art.studio.util;

import android.content.Context;

import cas.woman.traditional.dresses.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The app's one rewarded video ad.
 */
public class AdManager {

    private static AdManager instance;
    private final Context context;
    private final RewardedVideoAd rewardedAd;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
        rewardedAd = new RewardedVideoAd(this.context);
    }

    /**
     * The method is synchronized, so two threads calling it first at the same time do not build
     * two instances. Once the instance exists, later calls ignore their context argument.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager(context);
        return instance;
    }

    public void setRewardedListener(RewardedVideoAdListener listener) {
        rewardedAd.setRewardedVideoAdListener(listener);
    }

    /** Starts a load unless an ad is already waiting. */
    public void loadAd() {
        // Skipping the request while an ad is ready keeps the loaded ad instead of replacing it.
        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd(context.getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
        }
    }

    public RewardedVideoAd getRewardedAd() {
        return rewardedAd;
    }

    public boolean isLoaded() {
        return rewardedAd.isLoaded();
    }

    public void showAd() {
        if (rewardedAd.isLoaded()) rewardedAd.show();
    }
}
