/*
 * Builds the result panel's rows from the panel's list of DownData. A tap on a row's download
 * button passes that resource to the panel's listener (such as one that turns it into a task),
 * then marks it downloaded and redraws the rows.
 */
package com.cyvolio.cloud.web;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.url.DownData;

import java.util.List;

/**
 * The result panel's rows: each resource's name and size, and a download button (greyed as
 * "downloaded" when the download list has it) that hands the resource to the panel's listener.
 */
final class ResourceListAdapter extends BaseAdapter {
	private final DetectedResourcePanel panel;
	private final List<DownData> list;

	ResourceListAdapter(DetectedResourcePanel panel, List<DownData> list) {
		this.panel = panel;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows are reused, and every field below is set again so nothing from an earlier
		// row is left behind.
		if (view == null) {
			view = LayoutInflater.from(panel.activity).inflate(R.layout.browser_resource_item, parent, false);
		}
		final DownData data = list.get(position);
		((TextView) view.findViewById(R.id.resource_name)).setText(data.name != null ? data.name : data.url);
		// fileSize is used when nonzero, else size: fileSize 0 and size 2048 shows 2048 bytes
		// formatted, while 0 or less shows the duration text or nothing.
		long size = data.fileSize != 0 ? data.fileSize : data.size;
		((TextView) view.findViewById(R.id.resource_size)).setText(
				size > 0 ? Formatter.formatFileSize(panel.activity, size) : (data.durationText == null ? "" : data.durationText));
		Button download = (Button) view.findViewById(R.id.resource_download);
		download.setEnabled(!data.taskExists);
		download.setText(data.taskExists ? R.string.browser_resource_downloaded : R.string.download);
		// A new listener on each bind holds this row's DownData, so a recycled view acts on its
		// current item.
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (panel.listener != null) {
					panel.listener.onResult(data);
				}
				// The flag is set even without a listener and lives on the DownData itself, so
				// after the redraw the button stays greyed as downloaded.
				data.taskExists = true;
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
