/*
 * Tracks whether the task list is flinging, and redraws all rows once scrolling stops so that they
 * are bound again at rest. Every state is then passed on to the list's scroll state listener, if
 * one is set.
 */
package com.cyvolio.cloud.task.view;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 列表滚动监听器
 */
final class TaskListScrollListener implements AbsListView.OnScrollListener {
	final TaskListView listView;

	TaskListScrollListener(TaskListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		/**
		 * 松手后的惯性滚动
		 */
		if (SCROLL_STATE_FLING == scrollState) {
			listView.flinging = true;
		}
		/**
		 * 手指拖动滚动
		 */
		else if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			listView.flinging = false;
		}
		/**
		 * 滚动视图已经处于静止状态，刷新条目
		 */
		else if (SCROLL_STATE_IDLE == scrollState) {
			listView.flinging = false;

			// The adapter must be a BaseAdapter for this cast to succeed.
			final BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		}

		if (null != listView.scrollStateListener) {
			listView.scrollStateListener.onScrollStateChanged(scrollState);
		}
	}
}
