// Stands in for the SmartTabLayout utils' FragmentPagerItem: one page, a title and the fragment class
// and arguments that make it.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentPagerItem {

    private final CharSequence title;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle args;

    private FragmentPagerItem(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
        return new FragmentPagerItem(title, fragmentClass, args);
    }

    CharSequence title() {
        return title;
    }

    /** A new fragment of the page's class with the page's arguments. */
    Fragment instantiate(Context context) {
        // Unlike the library's, this puts no page position into the fragment's arguments.
        return (Fragment) Fragment.instantiate(context, fragmentClass.getName(), args);
    }
}
