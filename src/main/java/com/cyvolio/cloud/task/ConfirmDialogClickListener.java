/*
 * Dialog button handler that closes the panel's VIP dialog, if one is held, and has the panel drop
 * its reference to it.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    final TaskDetailPanel detailFragment;

    ConfirmDialogClickListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (detailFragment.vipDialog != null) {
            detailFragment.vipDialog.dismiss();
            // With the reference cleared, the null check above skips any second click.
            TaskDetailPanel.clearVipDialog(detailFragment);
        }
    }
}
