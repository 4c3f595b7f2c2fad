/*
 * Confirms a batch delete. It reads and closes the confirm dialog, shows a waiting dialog, and
 * then asks the fragment to delete the selected tasks, passing on the dialog's checkbox state.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.R;
import android.content.DialogInterface;

import com.cyvolio.cloud.model.protocol.ProtocolStats;

final class BatchDeleteConfirmListener
        implements DialogInterface.OnClickListener {
    private final DownloadListFragment fragment;

    BatchDeleteConfirmListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This stays true when mDeleteDialog is already null, so the delete then runs with the
        // flag set.
        boolean isChecked = true;
        if (fragment.mDeleteDialog != null) {
            isChecked = fragment.mDeleteDialog.isChecked();
            fragment.mDeleteDialog.dismiss();
            fragment.mDeleteDialog = null;
        }
        fragment.showBatchDelDialog(fragment.getApplicationContext().getString(R.string.batch_delete_title), fragment.getString(R.string.batch_delete_waiting));
        fragment.onBatchDeleteTasks(isChecked);
        if (!isChecked) ProtocolStats.reportAdFour();
    }
}
