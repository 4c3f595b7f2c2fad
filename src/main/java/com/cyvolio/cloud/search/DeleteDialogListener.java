package com.cyvolio.cloud.search;

import android.content.DialogInterface;

/** The delete question is gone: the page forgets it. */
final class DeleteDialogListener implements DialogInterface.OnDismissListener {
	final BigSearchIndexActivity activity;

	DeleteDialogListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (activity.mDeleteDlg == dialog) {
			activity.mDeleteDlg = null;
		}
	}
}
