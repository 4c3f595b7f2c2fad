package com.cyvolio.cloud.util;

import android.content.DialogInterface;

/** The promotion dialog closed, however: its screen, which only holds it, closes too. */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ImageButtonDialogActivity activity;

    DialogDismissListener(ImageButtonDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
