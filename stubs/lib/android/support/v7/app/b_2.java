// Stands in for the support library's AlertDialog (android.support.v7.app.b_2) and its Builder (a_2):
// a framework AlertDialog built from what the Builder was given.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class b_2 extends AlertDialog {

    protected b_2(Context context) {
        super(context);
    }

    public static class a_2 {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private CharSequence positiveText, negativeText, neutralText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

        public a_2(Context context) {
            this.context = context;
        }

        /** Positive button. */
        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            return a(context.getText(textId), listener);
        }

        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** Negative button. */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            return b(context.getText(textId), listener);
        }

        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** Neutral button. */
        public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        /** Title. */
        public a_2 a(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        /** Message. */
        public a_2 b(int messageId) {
            return b(context.getText(messageId));
        }

        public a_2 b(CharSequence message) {
            this.message = message;
            return this;
        }

        public a_2 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Creates the dialog. */
        public b_2 b() {
            b_2 dialog = new b_2(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /** Creates the dialog and shows it. */
        public b_2 c() {
            b_2 dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
