/*
 * Handles the confirm button of a batch-delete dialog. Only in mode 1201, it shows a loading
 * dialog and deletes each of the first selectedCount selected files from disk and from allFiles,
 * refreshing the list after each one. It then resets the mode and hides the loading dialog.
 */
package com.cyvolio.cloud.tmp;

import com.cyvolio.cloud.R;
import android.content.DialogInterface;

import java.io.File;

final class BatchDeleteListener implements DialogInterface.OnClickListener {
	final PCTransferFileListActivity activity;
	final int selectedCount;

	BatchDeleteListener(PCTransferFileListActivity activity, int selectedCount) {
		this.activity = activity;
		this.selectedCount = selectedCount;
	}

	public final void onClick(DialogInterface dialog, int index) {
		dialog.dismiss();
		if (activity.currentMode == 1201) {
			PCTransferFileListActivity.showLoadingDialog(activity, activity.getString(R.string.batch_delete_waiting));
			// The click index is reused as the loop counter. selectedCount is captured at
			// construction and must not exceed the size of selectedFiles when the button is
			// clicked.
			for (index = 0;; index++) {
				if (index >= selectedCount) {
					PCTransferFileListActivity.resetMode(activity);
					PCTransferFileListActivity.dismissLoadingDialog(activity);
					break;
				}
				File file = activity.selectedFiles.get(index);
				file.delete();
				activity.allFiles.remove(file);
				activity.fileAdapter.notifyDataSetChanged();
				activity.updateContentVisibility();
			}
		}
	}
}
