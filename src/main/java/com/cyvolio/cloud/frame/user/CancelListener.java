package com.cyvolio.cloud.frame.user;

import android.content.DialogInterface;

import com.cyvolio.cloud.util.task.ActionManager;

/** Cancelling the records page's loading dialog drops the pending play-address request. */
final class CancelListener implements DialogInterface.OnCancelListener {

	final ActivityMyRecord activity;

	CancelListener(ActivityMyRecord activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		ActionManager.getInstance().cancel(activity.lock);
		activity.dismissLoading();
	}
}
