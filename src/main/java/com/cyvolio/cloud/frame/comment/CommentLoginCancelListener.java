/*
 * When the login notice dialog is cancelled, for example by the back key, it asks the activity to
 * dismiss that notice dialog.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

final class CommentLoginCancelListener implements
		DialogInterface.OnCancelListener {
	final CommentActivity activity;

	CommentLoginCancelListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		CommentActivity.dismissNoticeDialog(activity);
	}
}
