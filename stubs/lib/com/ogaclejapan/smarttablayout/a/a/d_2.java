// Stands in for the SmartTabLayout utils' FragmentPagerItems (obfuscated as
// com.ogaclejapan.smarttablayout.a.a.d_2): the list of pages.
package com.ogaclejapan.smarttablayout.a.a;

import android.content.Context;

import java.util.ArrayList;

public class d_2 extends ArrayList<b_2> {

    private final Context context;

    public d_2(Context context) {
        this.context = context;
    }

    /** The context the pages' fragments are made with. */
    Context context() {
        return context;
    }
}
