// Stands in for the Google Mobile Ads AdSize; a plain stand-in, as ads are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A banner size, kept as its height in dp (its width is never asked for); -1 follows the screen.
 */
public class AdSize {

    /** Standard banner, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(50);
    /** Smart banner: full screen width, 32, 50 or 90 dp high by the screen height. */
    public static final AdSize SMART_BANNER = new AdSize(-1);

    private final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    /** Height of this size in pixels on the context's screen. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = heightDp;
        if (dp < 0) {
            float screenHeightDp = metrics.heightPixels / metrics.density;
            dp = screenHeightDp <= 400 ? 32 : (screenHeightDp <= 720 ? 50 : 90);
        }
        return Math.round(dp * metrics.density);
    }
}
