/*
 * Caches one comment row's content, nickname and time views, so a recycled row needs no new
 * findViewById lookups.
 */
package com.cyvolio.cloud.frame.comment;

import android.widget.TextView;

/** @description 分离各评论视图中数据 */
final class CommentItemHolder {
	public TextView contentView;

	public TextView nicknameView;

	public TextView timeView;

	final CommentActivity activity;

	CommentItemHolder(CommentActivity activity) {
		this.activity = activity;
	}

}
