// Stands in for the Google Mobile Ads AdRequest; a plain stand-in: a request carries nothing and is
// never sent.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    /** The request builder. */
    public static class Builder {

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
