/*
 * Confirms deletion of one comment. On the button press it dismisses the activity's deleteDialog
 * and clears that shared reference, then asks the activity to delete the comment whose id was
 * captured at construction.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;


final class CommentDeleteClickListener implements
		DialogInterface.OnClickListener {
	final CommentActivity activity;
	final String item;

	CommentDeleteClickListener(CommentActivity activity,
			String commentId) {
		this.activity = activity;
		this.item = commentId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		if (activity.deleteDialog != null) {
			activity.deleteDialog.dismiss();
			activity.deleteDialog = null;
		}

		CommentActivity.deleteComment(activity, item);
	}
}
