/*
 * Forwards a long press to the row's listener with its current task. It always returns true, which
 * consumes the press even when there is no listener.
 */
package com.cyvolio.cloud.task.view;

import android.view.View;

/**
 * 任务条目视图的长按监听器
 */
final class ItemLongClickListener implements View.OnLongClickListener {

	final TaskItemView itemView;

	ItemLongClickListener(TaskItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public final boolean onLongClick(View view) {
		if (null != itemView.taskItemListener) {
			itemView.taskItemListener.onItemLongClick(view, itemView.taskInfo);
		}
		return true;
	}
}
