package com.cyvolio.cloud.action.resource;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.UserTask;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A share list's rows: first a row that says how many files are shared (or asks to sign in),
 * then one row per shared file with its size and plays, and a tick in multi-select mode.
 * getItem, removeAt and getData count the files only (without the first row).
 */
public class ShareListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<UserTask> tasks = new ArrayList<UserTask>();
	private ContextualUndoAdapter<UserTask> undoAdapter;
	private boolean multiSelectMode;
	private boolean deletable;
	private boolean notifying;

	public ShareListAdapter(Context context) {
		this.context = context;
	}

	public void setUndoAdapter(ContextualUndoAdapter<UserTask> adapter) {
		undoAdapter = adapter;
		adapter.setLeadingRows(1);
	}

	/** Whether the files are the user's own, which the user can stop sharing. */
	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	public void setMultiSelectMode(boolean on) {
		multiSelectMode = on;
		notifyDataSetChanged();
	}

	/** 1 when no one is signed in (the rows ask to sign in first), else 0. */
	public int getState() {
		return UserManager.getInstance().isLoggedIn() ? 0 : 1;
	}

	public ArrayList<UserTask> getData() {
		return tasks;
	}

	public void replaceData(List<UserTask> list) {
		tasks.clear();
		append(list);
	}

	public void append(List<UserTask> list) {
		if (list != null) {
			tasks.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		tasks.clear();
		notifyDataSetChanged();
	}

	public void removeAt(int index) {
		tasks.remove(index);
		notifyDataSetChanged();
	}

	/** Lets go of the rows when the screen closes. */
	public void release() {
		tasks.clear();
		undoAdapter = null;
	}

	@Override
	public int getCount() {
		return tasks.size() + 1;
	}

	/** The file at index (files only), or null. */
	@Override
	public UserTask getItem(int index) {
		return index >= 0 && index < tasks.size() ? tasks.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (undoAdapter != null && !notifying) {
			notifying = true;
			undoAdapter.notifyDataSetChanged();
			notifying = false;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			TextView summary = convertView instanceof TextView ? (TextView) convertView
					: (TextView) LayoutInflater.from(context).inflate(R.layout.share_list_summary, parent, false);
			summary.setText(getState() == 1 ? context.getString(R.string.share_login)
					: context.getString(deletable ? R.string.my_share_count : R.string.share_count, tasks.size()));
			return summary;
		}
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.share_list_item, parent, false);
		UserTask task = tasks.get(position - 1);
		((TextView) row.findViewById(R.id.share_item_name)).setText(task.mFileName);
		((TextView) row.findViewById(R.id.share_item_info)).setText(
				Formatter.formatFileSize(context, task.fileSize) + "  " + context.getString(R.string.share_plays, task.playCount));
		CheckBox check = (CheckBox) row.findViewById(R.id.share_item_check);
		check.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
		check.setChecked(task.selected);
		return row;
	}
}
