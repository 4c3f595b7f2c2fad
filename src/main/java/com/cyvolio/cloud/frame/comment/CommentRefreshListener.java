package com.cyvolio.cloud.frame.comment;

import com.handmark.pulltorefresh.library.n;

final class CommentRefreshListener implements n {
	final CommentActivity activity;

	CommentRefreshListener(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void b() {
		boolean isBusy = CommentActivity.isRefreshing(activity);
		// Loads when hasNoMore is set, or else when isRefreshing returns true.
		if ((!activity.hasNoMore ? isBusy : true)) {
			activity.loadComments();
		}
	}
}
