/*
 * Keeps its own list of shared videos and draws each one as a row with the video's name and size.
 * The list screen shows this adapter through a ContextualUndoAdapter, which adds row actions.
 * setData refills the list and sends the change through that wrapper when one is set.
 */
package com.cyvolio.cloud.wxapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;

import java.util.ArrayList;
import java.util.List;

/** The rows of the shared-video screen: each shared video's name and size. */
public class ShareVideoListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The list is owned here: setData copies the caller's entries into it, so later changes to the
	 * caller's list do not change the rows.
	 */
	private final List<WXShareVideo> videos = new ArrayList<WXShareVideo>();
	private ContextualUndoAdapter<WXShareVideo> undoAdapter;

	public ShareVideoListAdapter(Context context) {
		this.context = context;
	}

	/** The adapter the list shows this one through; it is told when the rows change. */
	public void setUndoAdapter(ContextualUndoAdapter<WXShareVideo> undoAdapter) {
		this.undoAdapter = undoAdapter;
	}

	public void setData(List<WXShareVideo> data) {
		videos.clear();
		if (data != null) {
			videos.addAll(data);
		}
		// The wrapper's notifyDataSetChanged calls this adapter's notifyDataSetChanged. The
		// wrapper registers the list's observers on this adapter, so either branch reaches the
		// list.
		if (undoAdapter != null) {
			undoAdapter.notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public WXShareVideo getItem(int position) {
		// Any position outside 0 to size minus one gives null instead of throwing.
		return position >= 0 && position < videos.size() ? videos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so an id names a different video after setData reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mini_show_shared_video_item, parent, false);
		}
		// Both texts are set on every call, and a file_size of 0 or less gives an empty size text.
		// A recycled row therefore never keeps the previous video's text.
		WXShareVideo video = videos.get(position);
		((TextView) convertView.findViewById(R.id.mini_show_shared_video_item_name_tv)).setText(video.file_name);
		((TextView) convertView.findViewById(R.id.mini_show_shared_video_item_size_tv))
				.setText(video.file_size > 0 ? ToastUtil.formatFileSize(video.file_size, 1) : "");
		return convertView;
	}
}
