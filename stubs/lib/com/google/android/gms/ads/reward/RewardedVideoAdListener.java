// Stands in for the Google Mobile Ads RewardedVideoAdListener; the stand-in ads never call it.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    /** The user earned the reward. */
    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    /** Failed to load, with the error code. */
    void onRewardedVideoAdFailedToLoad(int errorCode);
}
