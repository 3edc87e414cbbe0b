// Stands in for the Google Mobile Ads RewardItem; no member is called.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
