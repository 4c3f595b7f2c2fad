/*
 * Handles the retry dialog's login button. It dismisses the activity's retryDialog and clears the
 * reference, then starts login through LoginManager with no status listener, passing 11.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

import com.cyvolio.cloud.member.login.LoginManager;

final class CommentLoginClickListener implements DialogInterface.OnClickListener {
	final CommentActivity activity;

	CommentLoginClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		if (activity.retryDialog != null) {
			activity.retryDialog.dismiss();
			activity.retryDialog = null;
		}

		LoginManager.getInstance().login(activity, null, 11);
	}
}
