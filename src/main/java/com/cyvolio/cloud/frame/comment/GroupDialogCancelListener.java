package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

/** Cancelling the join-the-group prompt closes it; the prompt is built anew next time. */
final class GroupDialogCancelListener implements DialogInterface.OnCancelListener {
	final CommentActivity activity;

	GroupDialogCancelListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.dismissDialogs();
		CommentActivity.clearGroupDialog(activity);
	}
}
