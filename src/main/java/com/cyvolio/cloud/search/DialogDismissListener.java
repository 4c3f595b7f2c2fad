package com.cyvolio.cloud.search;

import android.content.DialogInterface;

/** The delete dialog is gone: the screen forgets it. */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final HotDownloadUrlsActivity activity;

	DialogDismissListener(HotDownloadUrlsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (activity.dialog == dialog) {
			activity.dialog = null;
		}
	}
}
