// Stands in for the support library's ContextCompat (android.support.v4.content.a_2).
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    /** The colour of a colour resource. */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }

    /** The drawable of a drawable resource. */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
