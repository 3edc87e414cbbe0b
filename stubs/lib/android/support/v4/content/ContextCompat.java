// Stands in for the support library's android.support.v4.content.ContextCompat, the same class as
// android.support.v4.content.a_2.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat extends a_2 {

    public static int getColor(Context context, int id) {
        return c(context, id);
    }
}
