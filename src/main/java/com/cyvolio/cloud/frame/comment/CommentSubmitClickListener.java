/*
 * Without a login, the button shows a notice dialog instead of submitting. When logged in, it
 * sends the input text through commitComment, swaps the submit button for a progress view and
 * reports a "comment" action.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.View;

final class CommentSubmitClickListener implements View.OnClickListener {
	final CommentActivity activity;

	CommentSubmitClickListener(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void onClick(View view) {
		if (!CommentActivity.isLoggedIn()) {
			CommentActivity.showNoticeDialog(activity);
		} else {
			String commentContent = activity.commentInput.getEditableText().toString();
			CommentActivity.commitComment(activity, commentContent);
			activity.submitButton.setVisibility(View.GONE);
			activity.submitProgress.setVisibility(View.VISIBLE);
			activity.reportAction("comment");
		}
	}
}
