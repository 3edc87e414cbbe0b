// Stands in for the SmartTabLayout utils' FragmentPagerItem (obfuscated as
// com.ogaclejapan.smarttablayout.a.a.b_2): one page, a title and the fragment class and arguments
// that make it.
package com.ogaclejapan.smarttablayout.a.a;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class b_2 {

    private final CharSequence title;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle args;

    private b_2(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public static b_2 a(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
        return new b_2(title, fragmentClass, args);
    }

    CharSequence title() {
        return title;
    }

    /** A new fragment of the page's class with the page's arguments. */
    Fragment instantiate(Context context) {
        return (Fragment) Fragment.instantiate(context, fragmentClass.getName(), args);
    }
}
