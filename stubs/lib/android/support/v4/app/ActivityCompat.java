// Stands in for the support library's ActivityCompat (android.support.v4.app.ActivityCompat).
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /** Asks the user for permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the Activity directly, with no fallback for API levels before 23, unlike the
        // library.
        activity.requestPermissions(permissions, requestCode);
    }
}
