package com.cyvolio.cloud.action.adapter;

import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.model.TaskFileInfo;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;

import java.util.List;

/**
 * The files of a BT task, one row each: the file's name and size. With actions (contextual) the
 * rows' actions come from the undo adapter set here, unless the menu is turned off.
 */
public class BtListAdapter extends BaseAdapter {
	public static final int DEFAULT_MODE = 0;

	private final List<TaskFileInfo> files;
	private final int mode;
	private final boolean contextual;
	private final boolean menuDisabled;
	private ContextualUndoAdapter<TaskFileInfo> undoAdapter;

	public BtListAdapter(List<TaskFileInfo> files, int mode, boolean contextual, boolean menuDisabled) {
		this.files = files;
		this.mode = mode;
		this.contextual = contextual;
		this.menuDisabled = menuDisabled;
	}

	public void setUndoAdapter(ContextualUndoAdapter<TaskFileInfo> undoAdapter) {
		this.undoAdapter = contextual && !menuDisabled ? undoAdapter : null;
	}

	/** Lets go of the rows' actions. */
	public void release() {
		if (undoAdapter != null) {
			undoAdapter.dismiss();
			undoAdapter = null;
		}
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public TaskFileInfo getItem(int position) {
		return position >= 0 && position < getCount() ? files.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mode == DEFAULT_MODE ? position : getItem(position).file_index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		row.setPadding(24, 20, 24, 20);
		TaskFileInfo f = getItem(position);
		row.setText(f.file_name + "  " + Formatter.formatFileSize(parent.getContext(), f.file_size));
		return row;
	}
}
