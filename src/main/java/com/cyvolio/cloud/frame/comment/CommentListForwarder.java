/*
 * Posts the submit result to messageHandler as message 1, with the code in arg1.
 * CommentMessageHandler passes message 1 to onDeleteResult.
 */
package com.cyvolio.cloud.frame.comment;

import com.cyvolio.cloud.model.protocol.comment.SubmitCommentCallback;
import com.cyvolio.cloud.model.protocol.comment.SubmitCommentResult;

/** @description 提交评论回调*/
final class CommentListForwarder implements SubmitCommentCallback {
	final CommentActivity activity;

	CommentListForwarder(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void onResult(int code, SubmitCommentResult data) {
		activity.messageHandler.obtainMessage(1, code, 0, data).sendToTarget();
	}
}
