package com.cyvolio.cloud.frame.comment;

import com.handmark.pulltorefresh.library.j;
import com.handmark.pulltorefresh.library.k;

/** @description 上下拉操作监听*/
final class CommentPullUpListener implements k {

	final CommentActivity activity;

	CommentPullUpListener(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void a() {
		boolean isFinished = CommentActivity.isRefreshing(activity);
		// Loads only when isRefreshing returns false and the list mode is not j.DISABLED.
		if ((!isFinished)
				&& activity.commentListView.i() != j.DISABLED) {
			activity.loadComments();
		}
	}
}
