/*
 * Handles the login notice dialog's button. It first dismisses the notice through the activity,
 * then starts login with a CommentLoginResultCallback that wraps this listener, passing 11 as the
 * last argument.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

import com.cyvolio.cloud.member.login.LoginManager;

final class CommentLoginResultClickListener implements
		DialogInterface.OnClickListener {
	final CommentActivity activity;

	CommentLoginResultClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		CommentActivity.dismissNoticeDialog(activity);

		LoginManager.getInstance().login(activity,
				new CommentLoginResultCallback(this), 11);
	}
}
