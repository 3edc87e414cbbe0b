// Stands in for the Google Mobile Ads AdView (obfuscated as com.google.android.gms.ads.e_2); a
// plain stand-in: the banner never fills and stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class e_2 extends FrameLayout {

    public e_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(d_2 adSize) {
    }

    /** Load: nothing is fetched and no ad ever fills. */
    public void a(c_2 request) {
    }

    /** Resume. */
    public void a() {
    }

    /** Pause. */
    public void b() {
    }

    /** Destroy. */
    public void c() {
    }
}
