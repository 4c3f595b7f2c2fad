/*
 * Draws each folder of the activity's selectedDirs list as a row of name, picture count and check
 * mark. It keeps no copy of the list, so counts and rows always follow the activity's current
 * contents.
 */
package com.cyvolio.cloud.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.filemanager.data.DirEntry;

/**
 * The picture folders of the folder browser, in its list's order: name, how many pictures, and a
 * check mark on picked folders in picking mode.
 */
final class DirAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final PhotoDirBrowserActivity activity;

	DirAdapter(Context context, PhotoDirBrowserActivity activity) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The activity owns this list; after changing it, the activity must call
		// notifyDataSetChanged for the list view to see the new size.
		return activity.selectedDirs.size();
	}

	@Override
	public DirEntry getItem(int position) {
		return activity.selectedDirs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is set on each call and no state is left over
		// from another folder.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.dir_browser_item, parent, false);
		DirEntry dir = getItem(position);
		((TextView) view.findViewById(R.id.dir_name)).setText(dir.getName());
		((TextView) view.findViewById(R.id.dir_count)).setText(view.getContext().getString(R.string.dir_count, dir.fileCount));
		View check = view.findViewById(R.id.dir_check);
		// The mark shows only when currentMode is 1; GONE also frees its space.
		check.setVisibility(activity.currentMode == 1 ? View.VISIBLE : View.GONE);
		// The picked state is set even while hidden, so a mode switch shows the right marks after
		// a redraw.
		check.setSelected(dir.selected);
		return view;
	}
}
