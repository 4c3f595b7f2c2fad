/*
 * Builds, shows and returns a progress dialog in one static call, and writes info-level log lines
 * for the order screen; neither keeps any state.
 */
package com.cyvolio.cloud.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/** The progress dialog and the log of the Alipay order screen. */
public final class PayDialogUtil {

    private PayDialogUtil() {
    }

    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // The dialog is already on screen when it comes back, so the caller must keep it to
        // dismiss it.
        dialog.show();
        return dialog;
    }

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so Log.i never gets null.
        Log.i(tag, String.valueOf(message));
    }
}
