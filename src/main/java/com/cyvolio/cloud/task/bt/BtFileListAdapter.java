/*
 * Holds the BT task's files for the page's list and builds each row in code. The list starts
 * empty; the constructor's refresh asks the download service for the files, which go to the
 * owner's handler, and updateFileList swaps in a copy and reports whether anything shown changed.
 * Rows read the owner's edit flag and chosen indexes, so a change to either shows only after
 * notifyDataSetChanged.
 */
package com.cyvolio.cloud.task.bt;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a BT task: name, size and how much is down; in edit mode a check box shows which
 * are chosen. refresh asks the download service for the files again.
 */
final class BtFileListAdapter extends BaseAdapter {
	private final BtTaskFileManager owner;
	private List<BtTaskItemFileInfo> files = new ArrayList<BtTaskItemFileInfo>();

	BtFileListAdapter(BtTaskFileManager owner) {
		this.owner = owner;
		refresh();
	}

	List<BtTaskItemFileInfo> getFileList() {
		return files;
	}

	/** Takes a new list; true when it differs from the one shown. */
	boolean updateFileList(List<BtTaskItemFileInfo> list) {
		if (list == null) {
			return false;
		}
		// Lists are compared by position, on index, downloaded size and state only; for example,
		// two lists of equal length that differ only at one file, downloaded 10 against 12, count
		// as changed.
		boolean changed = list.size() != files.size();
		for (int i = 0; !changed && i < list.size(); i++) {
			BtTaskItemFileInfo a = list.get(i);
			BtTaskItemFileInfo b = files.get(i);
			changed = a.mFileIndex != b.mFileIndex || a.mDonwloadedFileSize != b.mDonwloadedFileSize || a.mState != b.mState;
		}
		// The copy is taken even when nothing changed, so later edits to the caller's list do not
		// reach the rows.
		files = new ArrayList<BtTaskItemFileInfo>(list);
		return changed;
	}

	/** Asks the service for the task's files; they come back to the page's handler (109). */
	void refresh() {
		// Nothing is requested until both the service and the owner's task exist, but the current
		// rows are still redrawn.
		if (DownloadService.getInstance() != null && owner.mTaskInfo != null) {
			DownloadService.getInstance().loadBtTaskFiles(owner.mTaskInfo.mTaskId, owner.messageHandler);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return files.get(position).mFileIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// A row is built only when none is recycled, with fixed child slots (texts at 0 with name
		// 0 and size 1, check box at 1) that the lookups below depend on.
		if (row == null) {
			row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(24, 16, 24, 16);
			LinearLayout texts = new LinearLayout(parent.getContext());
			texts.setOrientation(LinearLayout.VERTICAL);
			TextView name = new TextView(parent.getContext());
			name.setTextColor(Color.rgb(0x21, 0x21, 0x21));
			name.setSingleLine();
			texts.addView(name);
			TextView size = new TextView(parent.getContext());
			size.setTextColor(Color.GRAY);
			texts.addView(size);
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			CheckBox check = new CheckBox(parent.getContext());
			// The check box only shows the state, so a tap on the row goes to the list's item
			// click listener.
			check.setClickable(false);
			check.setFocusable(false);
			row.addView(check);
		}
		BtTaskItemFileInfo file = files.get(position);
		LinearLayout texts = (LinearLayout) row.getChildAt(0);
		((TextView) texts.getChildAt(0)).setText(file.mFileName);
		// The downloaded count is capped at the file size: a count of 1200 against a size of 1000
		// shows as 1000 of 1000.
		String done = SizeFormatter.formatSize(Math.min(file.mDonwloadedFileSize, file.mFileSize));
		String total = SizeFormatter.formatSize(file.mFileSize);
		((TextView) texts.getChildAt(1)).setText(file.mState == BtTaskItemFileInfo.SUCCESS ? total : done + " / " + total);
		CheckBox check = (CheckBox) row.getChildAt(1);
		check.setVisibility(owner.mIsEdit ? View.VISIBLE : View.GONE);
		check.setChecked(owner.mSelectFileIndexs.contains(file.mFileIndex));
		return row;
	}
}
