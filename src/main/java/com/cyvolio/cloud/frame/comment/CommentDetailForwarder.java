/*
 * Posts the comment list result to messageHandler as message 0, with the error code in arg1.
 * CommentMessageHandler then hands it to onCommentListResult.
 */
package com.cyvolio.cloud.frame.comment;

import com.cyvolio.cloud.model.protocol.comment.CommentList;
import com.cyvolio.cloud.model.protocol.comment.CommentListCallback;

/**  @description 加载评论列表回调*/
final class CommentDetailForwarder implements CommentListCallback {
	final CommentActivity activity;

	CommentDetailForwarder(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void onResult(int errCode, CommentList data) {
		activity.messageHandler.obtainMessage(0, errCode, 0, data)
				.sendToTarget();
	}
}
