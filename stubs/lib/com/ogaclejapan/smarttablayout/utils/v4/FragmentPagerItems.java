// Stands in for the SmartTabLayout utils' FragmentPagerItems: the list of pages.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

    private final Context context;

    public FragmentPagerItems(Context context) {
        this.context = context;
    }

    /** The context the pages' fragments are made with. */
    Context context() {
        return context;
    }
}
