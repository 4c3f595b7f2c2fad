/*
 * Passes a click on part of a row to the row's listener as a sub click, with the current task.
 * With no listener, nothing happens.
 */
package com.cyvolio.cloud.task.view;

import android.view.View;

/**
 * 子条目的点击事件监听
 */
final class ItemSubClickListener implements View.OnClickListener {

	final TaskItemView itemView;

	ItemSubClickListener(TaskItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public final void onClick(View view) {
		if (null != itemView.taskItemListener) {
			itemView.taskItemListener.onItemSubClick(view, itemView.taskInfo);
		}
	}
}
