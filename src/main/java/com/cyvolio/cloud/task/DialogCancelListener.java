/*
 * On cancel, dismisses the panel's redownload dialog when one is held and clears the panel's
 * reference to it.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    final TaskDetailPanel detailFragment;

    DialogCancelListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A cancel after the reference is cleared does nothing.
        if (detailFragment.redownloadDialog != null) {
            detailFragment.redownloadDialog.dismiss();
            TaskDetailPanel.clearRedownloadDialog(detailFragment);
        }
    }
}
