/*
 * Binds the activity's item list to list rows. It reads that list directly, so
 * notifyDataSetChanged after a change is enough to refresh. Each row shows the file name, the
 * formatted file size, the creation date, and an icon that tells BT folders from single videos.
 */
package com.cyvolio.cloud.vod.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.SizeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

final class HistoryAdapter extends BaseAdapter {
	final VodHistoryActivity activity;
	/**
	 * Formats dates as year-month-day; Date(long) reads createTime as epoch milliseconds.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	HistoryAdapter(VodHistoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public final int getCount() {
		return activity.items.size();
	}
	@Override
	public final Object getItem(int position) {
		return activity.items.get(position);
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());

		ViewHolder holder = null;
		// Recycled rows already carry their ViewHolder in the tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vod_history_item_layout, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_history_title);
			holder.durationView = (TextView) convertView.findViewById(R.id.item_history_duration);
			holder.dateView = (TextView) convertView.findViewById(R.id.item_history_date);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_video_icon);
			convertView.setTag(holder);
		}
		
		HistoryItem item = (HistoryItem) getItem(position);
		holder.titleView.setText(item.fileName);
		// Shows fileSize formatted with one digit of precision.
		holder.durationView.setText(SizeFormatter.formatSizeWithPrecision(item.fileSize, 1));
		holder.dateView.setText(dateFormat.format(new Date(item.createTime)));
		// The icon is set in both branches because a recycled row may still hold the other icon.
		if (item.isBt()) {
			holder.iconView.setImageResource(R.drawable.vod_icon_folder);
		}
		else {
			holder.iconView.setImageResource(R.drawable.vod_icon_video);
		}
		return convertView;
	}
}
