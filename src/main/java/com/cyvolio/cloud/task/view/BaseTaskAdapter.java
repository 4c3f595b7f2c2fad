/*
 * Keeps the rows a task list shows and a separate selection, both matched by mTaskId, and answers
 * the list's adapter queries from them. Subclasses supply the list view, the row views and the
 * refresh logic, and the fragment supplies the context and the item listener. setTasks and the
 * selection methods change only data, so callers must ask for a refresh afterwards.
 */
package com.cyvolio.cloud.task.view;

import android.content.Context;
import android.widget.BaseAdapter;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的适配类，提供显示条目的数据
 */
public abstract class BaseTaskAdapter extends BaseAdapter {

	protected DownloadListFragment fragment;
	protected final ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>(); // 条目数据
	/**
	 * Changing the rows never prunes this list, so it can hold tasks that are no longer shown.
	 */
	protected final ArrayList<TaskInfo> selectedTasks = new ArrayList<TaskInfo>(); // 已经选中的条目

	public BaseTaskAdapter(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 显示条目的ListView
	 */
	protected abstract TaskListView getListView();

	/**
	 * 设置条目数据
	 */
	public final void setTasks(List<TaskInfo> list) {
		// The elements are copied into the adapter's own list, so later changes to the caller's
		// list are not seen. Null or empty input leaves no rows, and the selection is kept as it
		// was.
		final ArrayList<TaskInfo> arrayList = this.tasks;
		arrayList.clear();
		if (null != list && !list.isEmpty()) {
			arrayList.addAll(list);
		}
	}

	/**
	 * 刷新可见的条目视图
	 */
	public abstract void refreshVisibleItems(boolean all, int taskId);

	/**
	 * 该任务是否已被选择
	 */
	public final boolean isInSelection(TaskInfo taskInfo) {
		// A null argument matches nothing, and neither do null entries.
		boolean result = false;

		if (null != taskInfo) {
			final ArrayList<TaskInfo> selected = selectedTasks;
			for (TaskInfo item : selected) {
				if (null != item && item.mTaskId == taskInfo.mTaskId) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * 查找条目在列表中的索引
	 */
	protected final int indexOfTaskId(int taskId) {
		// Returns the first row whose mTaskId equals taskId, or -1. A taskId of -1 means no task
		// and is never searched.
		int position = -1;

		if (-1 != taskId) {
			final ArrayList<TaskInfo> items = this.tasks;
			final int count = items.size();
			for (int n = 0; n < count; ++n) {
				final TaskInfo taskInfo = items.get(n);
				if (null != taskInfo && taskInfo.mTaskId == taskId) {
					position = n;
					break;
				}
			}
		}

		return position;
	}

	/**
	 * 滚动到选中的条目
	 */
	public abstract void scrollToSelectedTask();

	/**
	 * 选择/反选一个item
	 * 
	 * @return true 已取消选择；false 已加入选择
	 */
	public final boolean toggleSelection(TaskInfo taskInfo) {
		// Removes the first entry with the same mTaskId and returns true, otherwise appends and
		// returns false. Example: with selection {5}, toggling id 5 empties it and gives true, and
		// toggling it again gives false. Null changes nothing.
		boolean result = false;

		if (null != taskInfo) {
			final ArrayList<TaskInfo> selected = selectedTasks;
			final int count = selected.size();
			for (int n = 0; n < count; ++n) {
				final TaskInfo node = selected.get(n);
				if (null != node && node.mTaskId == taskInfo.mTaskId) {
					result = true;
					// The loop stops right after this removal, so the shifted indices are never
					// read.
					selected.remove(n);
					break;
				}
			}
			if (!result) {
				selected.add(taskInfo);
			}
		}

		return result;
	}

	/**
	 * 上下文
	 */
	public final Context getContext() {
		return fragment.getActivity();
	}

	/**
	 * 滚动到指定位置
	 */
	protected final void scrollToPosition(int position) {
		TaskListView listView = getListView();
		if (null != listView) {
			listView.setSelection(position);
		}
	}

	/**
	 * 获取指定索引位置的item
	 */
	public final TaskInfo getItemAt(int index) {
		// Negative or too-large indexes give null instead of throwing.
		return index >= 0 && index < tasks.size() ? tasks.get(index) : null;
	}

	/**
	 * 监听器
	 */
	public final TaskItemListener getTaskViewListener() {
		return fragment.getTaskViewListener();
	}

	/**
	 * 当前的ListView是否在滚动
	 * 
	 * @return true 滚动中；false 未滚动
	 */
	protected final boolean isListScrolling() {
		TaskListView listView = getListView();
		return null != listView ? listView.isScrolling() : false;
	}

	/**
	 * 当前的ListView是否繁忙
	 * 
	 * @return true 繁忙；false 非繁忙
	 */
	protected final boolean isListBusy() {
		TaskListView listView = getListView();
		return null != listView ? listView.isBusy() : false;
	}

	public final void toggleSelectAll() {
		final ArrayList<TaskInfo> selected = selectedTasks;
		// Only the sizes are compared. Example: with 3 rows and 1 selected, all 3 become selected,
		// and a second call clears them.
		if (selected.size() == tasks.size()) {
			selected.clear();
		} else {
			selected.clear();
			selected.addAll(tasks);
		}
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < tasks.size() ? tasks.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when rows move.
		return position;
	}

	public final int getSelectedCount() {
		return selectedTasks.size();
	}

	public final void clearSelection() {
		selectedTasks.clear();
	}

	@Override
	public boolean isEmpty() {
		return tasks.isEmpty();
	}

	/**
	 * 返回选择的任务
	 */
	public final List<TaskInfo> getSelectedTasks() {
		// Returns a new list, so callers can change it without touching the selection.
		ArrayList<TaskInfo> result = new ArrayList<TaskInfo>();
		result.addAll(selectedTasks);
		return result;
	}

	/**
	 * 列表中是否不存在状态为0或1的任务
	 */
	public final boolean allTasksDone() {
		// An empty list gives true. The scan stops at the first task in state 0 or 1.
		boolean result = true;

		final ArrayList<TaskInfo> tasks = this.tasks;
		final int count = tasks.size();
		for (int n = 0; n < count; ++n) {
			final TaskInfo taskInfo = tasks.get(n);
			if (0 == taskInfo.mTaskState || 1 == taskInfo.mTaskState) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * 统计状态为0或1的任务数量
	 */
	public final int countPending() {
		// Example: states 0,2,3,4 give 1.
		int result = 0;

		final ArrayList<TaskInfo> tasks = this.tasks;
		final int count = tasks.size();
		for (int n = 0; n < count; ++n) {
			final TaskInfo taskInfo = tasks.get(n);
			if (0 == taskInfo.mTaskState || 1 == taskInfo.mTaskState) {
				++result;
			}
		}

		return result;
	}

	/**
	 * 统计状态不为0、1、3的任务数量
	 */
	public final int countActive() {
		// Example: states 0,2,3,4 give 2.
		int result = 0;

		final ArrayList<TaskInfo> tasks = this.tasks;
		final int count = tasks.size();
		for (int n = 0; n < count; ++n) {
			final TaskInfo taskInfo = tasks.get(n);
			if (!(1 == taskInfo.mTaskState
					|| 3 == taskInfo.mTaskState || 0 == taskInfo.mTaskState)) {
				++result;
			}
		}

		return result;
	}
}
