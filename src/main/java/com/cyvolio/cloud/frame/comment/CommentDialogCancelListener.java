/*
 * When the delete dialog is cancelled, it dismisses the dialog and nulls the activity's
 * deleteDialog field, the same cleanup the delete confirmation does before it deletes.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

final class CommentDialogCancelListener implements
		DialogInterface.OnCancelListener {
	final CommentActivity activity;

	CommentDialogCancelListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.deleteDialog != null) {
			activity.deleteDialog.dismiss();
			activity.deleteDialog = null;
		}
	}
}
