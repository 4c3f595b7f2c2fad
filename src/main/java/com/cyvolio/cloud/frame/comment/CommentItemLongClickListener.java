/*
 * Long-pressing a comment row opens the delete dialog for that comment's id. The returned boolean
 * tells the view whether the long click was consumed.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.View;

import com.cyvolio.cloud.model.protocol.comment.Comment;

final class CommentItemLongClickListener implements View.OnLongClickListener {
	final CommentListAdapter adapter;
	final Comment item;

	CommentItemLongClickListener(
			CommentListAdapter target, Comment commentItem) {
		this.adapter = target;
		this.item = commentItem;
	}

	@Override
	public final boolean onLongClick(View view) {
		return CommentActivity.showDeleteDialog(adapter.activity, item.commentId);
	}
}
