// Stands in for the SmartTabLayout utils' Bundler: a chained Bundle builder.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.os.Bundle;

public class Bundler {

    private final Bundle bundle = new Bundle();

    public Bundler putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundler putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public Bundler putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public Bundler putIntArray(String key, int[] value) {
        bundle.putIntArray(key, value);
        return this;
    }

    /** The bundle built so far. */
    public Bundle get() {
        return bundle;
    }
}
