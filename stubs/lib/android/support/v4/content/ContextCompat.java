// Stands in for the support library's ContextCompat (android.support.v4.content).
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    /** The colour of a colour resource. */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    /** The drawable of a drawable resource. */
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
