package com.cyvolio.cloud.frame.comment;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;

/**
 * Routes the comment screen's buttons; action and reply need a login, otherwise the login dialog
 * is shown.
 */
final class CommentActionClickListener implements View.OnClickListener {
	final CommentActivity activity;

	CommentActionClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_action:
			if (LoginManager.getInstance().isLoggedIn()) {
				// Stored before the call so CommentDismissListener can remove this key from
				// ActionManager if the action stays pending.
				activity.sessionKey = activity.resourceInfo.actionKey;
				CommentActivity.handleCommentAction(activity,
						activity.resourceInfo);
			} else {
				CommentActivity.showLoginDialog(activity);
			}
			break;
		case R.id.comment_share:
			CommentActivity.handleResourceAction(activity,
					activity.resourceInfo);
			break;
		case R.id.comment_submit:
			CommentActivity.sendComment(activity, activity.resourceInfo.resourceId,
					activity.resourceInfo.name);
			break;
		case R.id.comment_reply:
			if (LoginManager.getInstance().isLoggedIn()) {
				// Same pattern as comment_action, using the reply key.
				activity.sessionKey = activity.resourceInfo.replyKey;
				CommentActivity.handleReplyAction(activity,
						activity.resourceInfo);
			} else {
				CommentActivity.showLoginDialog(activity);
			}
			break;
		}
	}
}
