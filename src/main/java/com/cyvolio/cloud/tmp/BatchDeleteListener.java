package com.cyvolio.cloud.tmp;

import com.cyvolio.cloud.R;
import android.content.DialogInterface;

import java.io.File;

/**
 * After confirmation in mode 1201, deletes the first selectedCount entries of selectedFiles.
 */
final class BatchDeleteListener implements DialogInterface.OnClickListener {
	final PCTransferFileListActivity activity;
	final int selectedCount;

	BatchDeleteListener(PCTransferFileListActivity paramPCTransferFileListActivity, int paramInt) {
		this.activity = paramPCTransferFileListActivity;
		this.selectedCount = paramInt;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		if (activity.currentMode == 1201) {
			PCTransferFileListActivity.showLoadingDialog(activity, activity.getString(R.string.batch_delete_waiting));
			// Each file leaves allFiles even if delete() fails. The selection is reset and the
			// list refreshed once, after the loop.
			for (paramInt = 0;; paramInt++) {
				if (paramInt >= selectedCount) {
					PCTransferFileListActivity.resetMode(activity);
					PCTransferFileListActivity.dismissLoadingDialog(activity);
					break;
				}
				File localFile = activity.selectedFiles.get(paramInt);
				localFile.delete();
				activity.allFiles.remove(localFile);
				activity.fileAdapter.notifyDataSetChanged();
				activity.updateContentVisibility();
			}
		}
	}
}
