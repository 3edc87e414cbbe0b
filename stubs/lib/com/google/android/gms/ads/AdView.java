// Stands in for the Google Mobile Ads AdView under its plain name (an e_2); never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends e_2 {

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(c_2 request) {
        a(request);
    }
}
