/*
 * Posts the comment detail result to messageHandler as message 2, with the code in arg1.
 * CommentMessageHandler hands it to onCommitResult.
 */
package com.cyvolio.cloud.frame.comment;

import com.cyvolio.cloud.model.protocol.comment.CommentDetail;
import com.cyvolio.cloud.model.protocol.comment.CommentDetailCallback;

final class CommentPageForwarder implements CommentDetailCallback {
	final CommentActivity activity;

	CommentPageForwarder(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void onResult(int code, CommentDetail detail) {
		activity.messageHandler.obtainMessage(2, code, 0, detail).sendToTarget();
	}
}
