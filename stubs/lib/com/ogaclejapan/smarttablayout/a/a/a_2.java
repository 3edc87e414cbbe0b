// Stands in for the SmartTabLayout utils' Bundler (obfuscated as
// com.ogaclejapan.smarttablayout.a.a.a_2): a chained Bundle builder.
package com.ogaclejapan.smarttablayout.a.a;

import android.os.Bundle;

public class a_2 {

    private final Bundle bundle = new Bundle();

    public a_2 a(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public a_2 a(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public a_2 a(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public a_2 a(String key, int[] value) {
        bundle.putIntArray(key, value);
        return this;
    }

    /** The bundle built so far. */
    public Bundle a() {
        return bundle;
    }
}
