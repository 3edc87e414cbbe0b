// Stands in for the support library's FragmentActivity (android.support.v4.a.j): a framework Activity
// whose fragment manager is handed out under the support name.
package android.support.v4.a;

import android.app.Activity;

public class j extends Activity {

    private n fragments;

    public n f() {
        if (fragments == null) {
            fragments = new n(getFragmentManager());
        }
        return fragments;
    }
}
