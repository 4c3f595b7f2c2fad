/*
 * Forwards a row click to the row's listener, with the task the row holds at click time. With no
 * listener, nothing happens.
 */
package com.cyvolio.cloud.task.view;

import android.view.View;

/**
 * 任务条目视图的点击监听
 */
final class ItemClickListener implements View.OnClickListener {

	final TaskItemView itemView;

	ItemClickListener(TaskItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public final void onClick(View view) {
		if (null != itemView.taskItemListener) {
			itemView.taskItemListener.onItemClick(view, itemView.taskInfo);
		}
	}
}
