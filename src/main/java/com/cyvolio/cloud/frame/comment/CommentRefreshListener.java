/*
 * Pull-down does nothing. Pull-up is handled by the check below.
 */
package com.cyvolio.cloud.frame.comment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final CommentActivity activity;

	CommentRefreshListener(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		boolean isBusy = CommentActivity.isOnlyPlaceholder(activity);
		// Loads whenever noMoreComments is set, and otherwise only when isOnlyPlaceholder is true.
		// With both false, no load starts.
		if ((!activity.noMoreComments ? isBusy : true)) {
			activity.loadComments();
		}
	}
}
