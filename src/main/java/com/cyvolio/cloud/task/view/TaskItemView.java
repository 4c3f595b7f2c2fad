package com.cyvolio.cloud.task.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvolio.cloud.model.TaskInfo;

/**
 * A row of the task lists: the task view, plus the row's clicks (row, long press, action button)
 * handed to the list's TaskItemListener with the task it shows.
 */
public class TaskItemView extends TaskNormalView {
	TaskInfo taskInfo;
	TaskItemListener taskItemListener;

	public TaskItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(new ItemClickListener(this));
		setOnLongClickListener(new ItemLongClickListener(this));
		setActionClickListener(new ItemSubClickListener(this));
	}

	/** Shows task: chosen or not, in edit mode or not (the adapters' "scrolling"), busy (flinging) or not. */
	public final void bind(boolean checked, boolean editing, boolean busy, TaskInfo task, int position,
			boolean updateBackground) {
		taskInfo = task;
		bind(task, checked, editing, busy, position, updateBackground);
	}

	public final TaskInfo getTaskInfo() {
		return taskInfo;
	}

	public final void setTaskItemListener(TaskItemListener listener) {
		taskItemListener = listener;
		setChannelChecker(listener);
	}
}
