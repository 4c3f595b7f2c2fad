/*
 * Attached to a comment's content text, it opens the same delete dialog as
 * CommentItemLongClickListener for that comment's id. Long-pressing the text and long-pressing the
 * row therefore act alike.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.View;

import com.cyvolio.cloud.model.protocol.comment.Comment;

final class ReplyLongClickListener implements View.OnLongClickListener {
	final CommentListAdapter adapter;
	final Comment item;

	ReplyLongClickListener(
			CommentListAdapter target, Comment commentItem) {
		this.adapter = target;
		this.item = commentItem;
	}

	@Override
	public final boolean onLongClick(View view) {
		return CommentActivity.showDeleteDialog(adapter.activity, item.commentId);
	}
}
