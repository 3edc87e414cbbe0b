// Stands in for the support library's FragmentActivity (android.support.v4.app.FragmentActivity): a
// framework Activity whose fragment manager is handed out under the support name.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager fragments;

    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) {
            fragments = new FragmentManager(getFragmentManager());
        }
        return fragments;
    }
}
