/*
 * Helpers for ads and sharing. showInterstitial shows an interstitial and runs a callback when it
 * ends, and show is only another name for it. decodeBitmap decodes a bitmap with a bounded size
 * from a path. shareOnTwitter sends an image and a message to the app package named by the
 * twitter_package string resource.
 */
package com.fennolor.art.studio.helper.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.helper.ImageUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class AdDisplay {

    public interface AdCallback {
        void onComplete();
    }

    /**
     * Shows the interstitial when one is loaded and calls back once it closes; otherwise calls back
     * at once. The tag names the place the ad is shown from.
     */
    public static void showInterstitial(final AdCallback callback, InterstitialAd interstitialAd, Context context, String tag) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            ImageUtils.log("interstitial " + tag);
            // Setting the listener just before show replaces any earlier listener on this ad, so
            // the callback runs only from onAdClosed, once the user has closed the ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (callback != null) callback.onComplete();
                }
            });
            interstitialAd.show();
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    public static void show(AdCallback callback, InterstitialAd interstitialAd, Context context, String tag) {
        showInterstitial(callback, interstitialAd, context, tag);
    }

    public static Bitmap decodeBitmap(String path, int maxSize) {
        if (path == null) return null;
        // A null path gives null instead of an exception. A maxSize of 0 or less decodes at full
        // size, and a file that is no image also gives null.
        return ImageUtils.loadScaledBitmap(new File(path), maxSize);
    }

    public static void shareOnTwitter(Context context, String message, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(context.getString(R.string.twitter_package));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The image goes as a content URI from FileUtils, and FLAG_GRANT_READ_URI_PERMISSION lets
        // the receiving app read it. startActivity throws ActivityNotFoundException when that
        // package is not installed.
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(context, new File(imagePath), false));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
