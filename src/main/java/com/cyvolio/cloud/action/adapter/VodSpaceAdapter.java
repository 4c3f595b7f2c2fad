/*
 * Binds a list of VodInfo videos to list rows. getView fills each row's name, its size or folder
 * label, its poster and its selection checkbox. setData swaps the list by reference. The
 * multi-select flag is read by every row, and turning it on or off redraws through the undo
 * wrapper that the list view shows, not through this adapter.
 */
package com.cyvolio.cloud.action.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.image.ImageLoader;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;

import java.util.List;

/**
 * The videos of the cloud-play space (or of one of its folders), one row each: the poster, the
 * name and the size (a folder says so); while choosing, each row shows whether it is chosen.
 */
public class VodSpaceAdapter extends BaseAdapter {

	private final Activity activity;
	private final ImageLoader imageLoader;
	private List<VodInfo> videos;
	private ContextualUndoAdapter<VodInfo> undoAdapter;
	private boolean multiSelectMode;

	/** imageLoader null: the app's loader. */
	public VodSpaceAdapter(List<VodInfo> videos, Activity activity, ImageLoader imageLoader) {
		this.videos = videos;
		this.activity = activity;
		// The field is final, so the loader chosen here serves every row.
		this.imageLoader = imageLoader != null ? imageLoader : ImageLoader.getInstance();
	}

	public void setData(List<VodInfo> videos) {
		this.videos = videos;
	}

	/** The adapter the list shows through; it is told when rows change. */
	public void setUndoAdapter(ContextualUndoAdapter<VodInfo> undoAdapter) {
		this.undoAdapter = undoAdapter;
	}

	public void setMultiSelectMode(boolean on) {
		multiSelectMode = on;
		if (undoAdapter != null) {
			// Only the wrapper is notified because it is what the list holds. With no wrapper set,
			// the flag changes but nothing redraws until the next refresh.
			undoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null rather than an exception.
		return position < videos.size() ? videos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old contents, so every field below must be set each time.
		// Otherwise a reused row would show another video's poster, size or tick.
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.vod_space_item, parent, false);
		VodInfo video = videos.get(position);
		((TextView) row.findViewById(R.id.vod_space_item_name)).setText(
				video.file_name == null ? "" : Uri.decode(video.file_name));
		// A folder shows the folder label instead of a size. A file shows its byte count, turned
		// into a readable unit by Formatter.formatFileSize.
		boolean folder = video.task_type == VodInfo.VOD_TASK_FOLDER;
		((TextView) row.findViewById(R.id.vod_space_item_size)).setText(
				folder ? activity.getString(R.string.bt_folder) : Formatter.formatFileSize(activity, video.file_size));
		ImageView poster = (ImageView) row.findViewById(R.id.vod_space_item_icon);
		// A poster loads only for a non-folder video with a non-empty gcid. In every other case
		// the drawable is cleared so a recycled row drops the previous image.
		if (!folder && video.gcid != null && video.gcid.length() > 0) {
			imageLoader.loadIcon(video, poster);
		} else {
			poster.setImageDrawable(null);
		}
		CheckBox check = (CheckBox) row.findViewById(R.id.vod_space_item_check);
		// Outside multi-select mode the checkbox is hidden. Its checked state is still copied from
		// is_selected, so it is already right when the mode turns on.
		check.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
		check.setChecked(video.is_selected);
		return row;
	}
}
