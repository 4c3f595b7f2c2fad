package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

/**
 * Confirming the join-the-group prompt opens the resource's group, where the user joins; the
 * text that was being written stays in the input.
 */
final class GroupDialogConfirmListener implements DialogInterface.OnClickListener {
	final CommentActivity activity;
	final String text;

	GroupDialogConfirmListener(CommentActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialogs();
		CommentActivity.clearGroupDialog(activity);
		if (activity.resourceInfo != null) {
			CommentActivity.openResourceGroup(activity, activity.resourceInfo.groupId, activity.resourceInfo.groupName);
		}
	}
}
