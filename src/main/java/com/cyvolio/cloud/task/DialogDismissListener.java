/*
 * Dismiss listener bound to a task detail panel that ignores the dismissal, so attaching it adds
 * no behaviour.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final TaskDetailPanel detailFragment;

    DialogDismissListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
