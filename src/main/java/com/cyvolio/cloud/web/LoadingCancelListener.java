package com.cyvolio.cloud.web;

import android.content.DialogInterface;

/** Cancelling the link's loading dialog closes the browser. */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final ThunderBrowserActivity activity;

	LoadingCancelListener(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
