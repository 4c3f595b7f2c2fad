/*
 * Dialog button handler that opens the download list focused on the captured task and type. It
 * opens the list first and dismisses the dialog after.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

final class DownloadListDialogListener implements DialogInterface.OnClickListener {
	private final ThunderTask task;
	private final int type;

	DownloadListDialogListener(ThunderTask task, int type) {
		this.task = task;
		this.type = type;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadListActivity.openDownloadListFocused(task, type);
		dialog.dismiss();
	}
}
