// Stands in for the Google Mobile Ads RewardedVideoAdListener (obfuscated as
// com.google.android.gms.ads.d.c_2); the stand-in ads never call it.
package com.google.android.gms.ads.d;

public interface c_2 {

    /** The user earned the reward. */
    void a(a_2 rewardItem);

    /** Loaded. */
    void ac();

    /** Opened. */
    void ad();

    /** Started. */
    void ae();

    /** Closed. */
    void af();

    /** Left the application. */
    void ag();

    /** Failed to load, with the error code. */
    void d(int errorCode);
}
