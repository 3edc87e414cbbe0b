// Stands in for the support library's FragmentManager (android.support.v4.a.n): hands on to the
// framework's android.app.FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;

public class n {

    private final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment added under tag, or null. */
    public i a(String tag) {
        return (i) manager.findFragmentByTag(tag);
    }

    /** Starts a transaction. */
    public s a() {
        return new s(manager.beginTransaction());
    }
}
