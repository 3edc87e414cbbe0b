// Stands in for the Google Mobile Ads AdSize under its plain name; the sizes are d_2's (AdSize.e,
// AdSize.g).
package com.google.android.gms.ads;

public final class AdSize extends d_2 {

    private AdSize() {
        super(0);
    }
}
