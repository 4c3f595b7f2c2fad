package com.cyvolio.cloud.resourcegroup;

import android.content.DialogInterface;

/**
 * Cancelling the dialog only dismisses it; unlike JoinGroupConfirmListener, no request is sent.
 */
final class JoinGroupCancelListener implements DialogInterface.OnCancelListener {
    final ResourceGroupActivity activity;

    JoinGroupCancelListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.dismissDialog();
    }
}
