package com.fennolor.art.studio.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A download's progress: title, a 0..100 bar, a message and a cancel button.
 */
public class DownloadProgressDialog {

    private final ProgressDialog dialog;

    public DownloadProgressDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // Back presses and outside taps don't close it. Only the cancel button or dismissDialog
        // does.
        dialog.setCancelable(false);
        // A message set before showing keeps the message line shown for later updates.
        dialog.setMessage("");
    }

    public void setTitleText(String title) {
        dialog.setTitle(title);
    }

    public void setMessageText(String message) {
        dialog.setMessage(message);
    }

    public void setProgressValue(int progress) {
        dialog.setProgress(progress);
    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        // The label is the platform's cancel string. The listener gets BUTTON_NEGATIVE as which.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.getContext().getString(android.R.string.cancel), listener);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        // With this check, calling it twice, or before showDialog, does nothing.
        if (dialog.isShowing()) dialog.dismiss();
    }
}
