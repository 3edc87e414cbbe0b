// Stands in for the Google Mobile Ads AdRequest under its plain name (a c_2).
package com.google.android.gms.ads;

public final class AdRequest extends c_2 {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
