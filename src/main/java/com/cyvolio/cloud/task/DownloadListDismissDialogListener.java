/*
 * Dialog button handler that closes the fragment's resume-task dialog.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

final class DownloadListDismissDialogListener implements DialogInterface.OnClickListener {
	private final DownloadListFragment fragment;

	DownloadListDismissDialogListener(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The null check makes a repeated click do nothing. Clearing the field afterwards lets
		// later code see that no resume dialog is held.
		if (fragment.mResumeTaskDialog != null) {
			fragment.mResumeTaskDialog.dismiss();
			fragment.mResumeTaskDialog = null;
		}
	}
}
