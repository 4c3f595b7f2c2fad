/*
 * Button handler that dismisses the panel's delete confirmation dialog and clears the panel's
 * reference to it, doing nothing when none is held.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

final class DialogCloseClickListener implements DialogInterface.OnClickListener {

    final TaskDetailPanel detailFragment;

    DialogCloseClickListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Once the reference is cleared, this check makes repeated clicks do nothing.
        if (detailFragment.deleteConfirmDialog != null) {
            detailFragment.deleteConfirmDialog.dismiss();
            TaskDetailPanel.clearDeleteConfirmDialog(detailFragment);
        }
    }
}
