package com.cyvolio.cloud.tmp;

import android.content.DialogInterface;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final FileListMenuActions menuActions;

	DeleteConfirmListener(FileListMenuActions paramFileListMenuActions) {
		menuActions = paramFileListMenuActions;
	}

	/**
	 * The index is checked again here because the list can change while the dialog is open. The
	 * entry leaves allFiles even if delete() fails.
	 */
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		if (menuActions.activity.initialMode != -1 && menuActions.activity.initialMode < menuActions.activity.allFiles.size()) {
			File localFile = menuActions.activity.allFiles.get(menuActions.activity.initialMode);
			menuActions.activity.allFiles.remove(menuActions.activity.initialMode);
			localFile.delete();
			menuActions.activity.fileAdapter.notifyDataSetChanged();
			menuActions.activity.updateContentVisibility();
			StatReporter2.reportTwoText(6001, "longClickDelete", PCTransferFileListActivity.getTypeName(localFile.getName()));
		}
	}
}
