/*
 * Shows one row per TaskInfo in the given list. getView reuses or inflates the row, fills in the
 * name and size, and shows the check box only while choosing. setMultiSelectMode asks the wrapping
 * ContextualUndoAdapter, set through setUndoAdapter, to redraw.
 */
package com.cyvolio.cloud.action.space;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;

import java.util.List;

/** The files of an offline BT task, one row each (name, size); while choosing, each row shows whether it is chosen. */
public class LixianBtTaskAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Only the reference is stored, so changes the caller makes to the list appear on the next
	 * redraw.
	 */
	private final List<TaskInfo> tasks;
	private ContextualUndoAdapter<TaskInfo> undoAdapter;
	private boolean multiSelectMode;

	public LixianBtTaskAdapter(Context context, List<TaskInfo> tasks) {
		this.context = context;
		this.tasks = tasks;
	}

	/** The adapter the list shows through; it is told when rows change. */
	public void setUndoAdapter(ContextualUndoAdapter<TaskInfo> undoAdapter) {
		this.undoAdapter = undoAdapter;
	}

	/**
	 * Without an undo adapter the flag still changes, but rows already on screen keep their old
	 * check-box state until the list redraws for another reason.
	 */
	public void setMultiSelectMode(boolean on) {
		multiSelectMode = on;
		if (undoAdapter != null) {
			undoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they do not follow a task when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.lixian_bt_task_item, parent, false);
		// A folder shows a fixed label instead of a size; any other task shows fileSize formatted,
		// so 1536 bytes reads as about 1.5 KB.
		TaskInfo task = tasks.get(position);
		((TextView) row.findViewById(R.id.lixian_bt_task_name)).setText(task.mFileName);
		((TextView) row.findViewById(R.id.lixian_bt_task_size)).setText(
				task.task_type == com.cyvolio.cloud.manager.LixianManager.TASK_TYPE_FOLDER
						? context.getString(R.string.bt_folder) : Formatter.formatFileSize(context, task.fileSize));
		CheckBox check = (CheckBox) row.findViewById(R.id.lixian_bt_task_check);
		check.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
		// The check reflects isSelected even while hidden, so the stored choice appears as soon as
		// choosing starts on a reused row.
		check.setChecked(task.isSelected);
		return row;
	}
}
