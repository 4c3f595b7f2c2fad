package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

final class CommentDeleteClickListener implements
		DialogInterface.OnClickListener {
	final CommentActivity activity;
	final ResourceInfo item;

	CommentDeleteClickListener(CommentActivity activity,
			ResourceInfo resourceInfo) {
		this.activity = activity;
		this.item = resourceInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Close the confirmation first, then delete the item captured when this listener was
		// built.
		if (activity.deleteDialog != null) {
			activity.deleteDialog.dismiss();
			activity.deleteDialog = null;
		}

		CommentActivity.deleteComment(activity, item);
	}
}
