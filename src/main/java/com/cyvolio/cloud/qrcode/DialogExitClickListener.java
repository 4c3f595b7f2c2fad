/*
 * Dialog button handler that dismisses the dialog and then finishes the local scan activity,
 * whichever button index it was attached to.
 */
package com.cyvolio.cloud.qrcode;

import android.content.DialogInterface;

final class DialogExitClickListener implements DialogInterface.OnClickListener {
    final LocalScancodeActivity activity;

    DialogExitClickListener(LocalScancodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
