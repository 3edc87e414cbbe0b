// Stands in for the support library's android.support.v7.app.AlertDialog, the same class as
// android.support.v7.app.b_2 (Builder the same as b_2.a_2).
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends b_2 {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends b_2.a_2 {

        public Builder(Context context) {
            super(context);
        }
    }
}
