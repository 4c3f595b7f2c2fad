/*
 * Cancel handler that dismisses the cancelled dialog; the stored activity plays no part when the
 * dialog is cancelled.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.app.Activity;
import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    Activity activity;

    public DismissOnCancelListener(Activity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
