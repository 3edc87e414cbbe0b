// Stands in for the Google Mobile Ads RewardItem (obfuscated as com.google.android.gms.ads.d.a_2);
// no member is called.
package com.google.android.gms.ads.d;

public interface a_2 {
}
