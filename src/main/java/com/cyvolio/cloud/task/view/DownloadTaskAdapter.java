/*
 * Binds the fragment's first list to TaskItemView rows. A row is checked when its task is in the
 * selection or, while the list is not scrolling, when its id equals the class-wide highlighted id.
 * It can refresh all rows, every visible row or one visible task, and it can scroll to the
 * highlighted task.
 */
package com.cyvolio.cloud.task.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadListFragment;

/**
 * 下载列表的适配器
 */
public final class DownloadTaskAdapter extends BaseTaskAdapter {

	/**
	 * Static, so all instances share it. -1 means none, and indexOfTaskId never matches it.
	 */
	private static int selectedTaskId = -1; // 提示为已选中的任务id

	public static void setSelectedTaskId(int taskId) {
		selectedTaskId = taskId;
	}

	public DownloadTaskAdapter(DownloadListFragment fragment) {
		super(fragment);
	}

	/**
	 * 检查任务是否已被选中
	 */
	private boolean isTaskChecked(TaskInfo info, boolean scrolling) {
		// The single | evaluates both sides. The id match is dropped while scrolling, but the
		// selection test is not.
		return (!scrolling && info != null && info.mTaskId == selectedTaskId)
				| super.isInSelection(info);
	}

	/**
	 * 刷新ListView可见的条目视图
	 */
	@Override
	public final void refreshVisibleItems(boolean all, int taskId) {
		if (all) {
			super.notifyDataSetChanged();
		} else {
			TaskListView listView = getListView();

			// Children count from the first visible row. Example: first 10 and last 14 give 5
			// children, and child n is bound at position 10 + n.
			final int firstVisible = listView.getFirstVisiblePosition();
			final int visibleCount = listView.getLastVisiblePosition()
					- firstVisible + 1;

			// -1 rebinds every visible row. Any other id rebinds only the first visible row
			// holding that task.
			if (-1 == taskId) {
				for (int n = 0; n < visibleCount; ++n) {
					try {
						TaskItemView itemView = (TaskItemView) listView
								.getChildAt(n);
						if (null != itemView) {
							final TaskInfo info = itemView.getTaskInfo();
							boolean scrolling = isListScrolling();
							itemView.bind(isTaskChecked(info, scrolling),
									scrolling, isListBusy(), info, firstVisible + n, false);
							itemView.setTaskItemListener(getTaskViewListener());
						}
					} catch (ClassCastException e) {
						// 跳过非TaskItemView的子视图
					}
				}
			} else {
				/**
				 * 查找该任务的条目视图
				 */
				for (int n = 0; n < visibleCount; ++n) {
					try {
						TaskItemView itemView = (TaskItemView) listView
								.getChildAt(n);
						if (null != itemView) {
							final TaskInfo info = itemView.getTaskInfo();
							if (info.mTaskId == taskId) {
								boolean scrolling = isListScrolling();
								itemView.bind(isTaskChecked(info, scrolling),
										scrolling, isListBusy(), info, firstVisible + n, false);
								itemView.setTaskItemListener(getTaskViewListener());
								break;
							}
						}
					} catch (ClassCastException e) {
						// 跳过非TaskItemView的子视图
					}
				}
			}
		}
	}

	/**
	 * 滚动到选中的条目
	 */
	@Override
	public final void scrollToSelectedTask() {
		final int position = indexOfTaskId(selectedTaskId);
		// Nothing happens when the highlighted task is not among the rows.
		if (-1 != position) {
			super.scrollToPosition(position);
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final TaskInfo taskInfo = getItemAt(position);
		TaskItemView view = null;

		// A recycled row is reused; otherwise a new row is inflated without a parent.
		if (null == convertView) {
			view = (TaskItemView) LayoutInflater.from(getContext()).inflate(
					R.layout.item_task, null);
		} else {
			view = (TaskItemView) convertView;
		}

		boolean scrolling = isListScrolling();
		view.bind(isTaskChecked(taskInfo, scrolling), scrolling, isListBusy(),
				taskInfo, position, true);
		view.setTaskItemListener(getTaskViewListener());

		return view;
	}

	@Override
	protected final TaskListView getListView() {
		return fragment.getListView(0);
	}

}
