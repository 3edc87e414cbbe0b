package com.fennolor.art.studio.common;

import android.content.Context;

/**
 * Whether the user has paid to remove ads. There is no billing, so the answer is unpaid unless a test
 * sets it.
 */
public class PremiumChecker {

    private static boolean premium = false;

    /**
     * The context is not read; the answer is only what setPremium last stored.
     */
    public static boolean isPremium(Context context) {
        return premium;
    }

    /** For tests only. */
    public static void setPremium(boolean value) {
        premium = value;
    }
}
