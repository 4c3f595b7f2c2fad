package com.cyvolio.cloud.task.view;

import android.view.View;

import com.cyvolio.cloud.model.TaskInfo;

/**
 * 任务条目的监听接口
 */
public interface TaskItemListener {

	/**
	 * 条目点击事件
	 */
	public void onItemClick(View view, TaskInfo info);

	/**
	 * 条目的子点击事件
	 */
	public void onItemSubClick(View view, TaskInfo info);

	/**
	 * 条目的长按事件
	 */
	public void onItemLongClick(View view, TaskInfo info);

	/**
	 * 该任务是否被选中
	 */
	public boolean isTaskSelected(TaskInfo info);

	/**
	 * 条目是否可选
	 * 
	 * @param position
	 *            在列表中的位置
	 */
	public boolean isSelectable(int position);

}
