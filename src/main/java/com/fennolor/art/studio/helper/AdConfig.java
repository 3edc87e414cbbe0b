/*
 * Reads the banner and interstitial ad unit ids from string resources. For each kind, the two
 * extra methods only forward to getBannerAdUnitId or getInterstitialAdUnitId, so all three names
 * of a kind return the same string.
 */
package com.fennolor.art.studio.helper;

import android.content.Context;

import cas.woman.traditional.dresses.R;

/**
 * The ad unit ids, string settings in settings.xml.
 */
public class AdConfig {

    public static String getBannerAdUnitId(Context context) {
        return context.getString(R.string.banner_ad_unit_id);
    }

    public static String getBannerUnitId(Context context) {
        return getBannerAdUnitId(context);
    }

    public static String getBannerId(Context context) {
        return getBannerAdUnitId(context);
    }

    public static String getInterstitialAdUnitId(Context context) {
        return context.getString(R.string.interstitial_ad_unit_id);
    }

    public static String getInterstitialUnitId(Context context) {
        return getInterstitialAdUnitId(context);
    }

    public static String getInterstitialId(Context context) {
        return getInterstitialAdUnitId(context);
    }
}
