// Stands in for the Google Mobile Ads AdRequest (obfuscated as com.google.android.gms.ads.c_2); a
// plain stand-in: a request carries nothing and is never sent.
package com.google.android.gms.ads;

public class c_2 {

    c_2() {
    }

    /** The request builder. */
    public static class a_2 {

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
