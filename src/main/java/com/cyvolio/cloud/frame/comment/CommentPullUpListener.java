/*
 * When the last item becomes visible, loads more comments, but not when isOnlyPlaceholder is true
 * or the list mode is DISABLED. CommentMessageHandler sets DISABLED after a load error.
 */
package com.cyvolio.cloud.frame.comment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** @description 上下拉操作监听*/
final class CommentPullUpListener implements PullToRefreshBase.OnLastItemVisibleListener {

	final CommentActivity activity;

	CommentPullUpListener(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void onLastItemVisible() {
		boolean isFinished = CommentActivity.isOnlyPlaceholder(activity);
		if ((!isFinished)
				&& activity.listView.getMode() != PullToRefreshBase.Mode.DISABLED) {
			activity.loadComments();
		}
	}
}
