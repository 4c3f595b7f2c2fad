/*
 * Builds the rows of the play record list from activity.records, reusing row views through
 * ViewHolder tags. Each row shows an icon by source type, the title and the resume position. In
 * edit mode a row shows a checkbox reflecting selectedRecords; outside it, a play button. Every
 * call binds fresh CheckChangeListener and ItemPlayClickListener instances to the row's current
 * record, because a reused view may have held another record.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * Reads activity.records on every call, so it follows the list after RefreshHandler replaces
 * it.
 */
final class RecordAdapter extends BaseAdapter {
	
	final PlayRecordActivtiy activity;
	
	RecordAdapter(PlayRecordActivtiy activity) {
		this.activity = activity;
	}
	
	@Override
	public final int getCount() {
		return activity.records.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id; rows have no stable ids.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so layout parameters from the row layout's root are not
			// applied.
			convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_play_record, null);
			holder = new ViewHolder(activity);
			holder.icon = (ImageView) convertView.findViewById(R.id.record_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.record_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.record_play_time);
			holder.playButton = (TextView) convertView.findViewById(R.id.item_play);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.play_record_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlayRecord record = activity.records.get(position);
		holder.titleText.setText(record.title);
		// 0 is a local file, and 1 and 2 share the other icon. Any other value keeps whatever icon
		// the reused view already had.
		switch (record.sourceType) {
		case 0:
			holder.icon
					.setImageResource(R.drawable.movie_icon_normal);
			break;
		case 1:
		case 2:
			holder.icon
					.setImageResource(R.drawable.movie_icon_presto);
			break;
		}
		if(record != null && holder != null){
			// A nonzero position equal to the duration means the record was played to the end.
			if (record.duration == record.position && record.position > 0){
				holder.timeText.setText(R.string.play_record_play_finished);
			} else {
				// position is in milliseconds while formatElapsedTime takes seconds, so for
				// example 65000 ms becomes 01:05.
				String time = DateUtils.formatElapsedTime(record.position / 1000L);
				// A time starting with 00:0 whose last digit is 0 is 00:00 and shows the
				// empty-time text. For example, 5000 ms gives 00:05, which shows the play time.
				if (time.startsWith("00:0") && (Integer.parseInt(time.substring(time.length() - 1, time.length())) <= 0)) {
					holder.timeText.setText(activity.getString(R.string.play_record_empty_time));
				} else {
					holder.timeText.setText(activity.getString(R.string.play_record_play_time) + " " + time);
				}
			}
			// The listener is replaced before setChecked below, so the change that setChecked
			// triggers updates this row's own record.
			holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, record));
			holder.playButton.setOnClickListener(new ItemPlayClickListener(this, record));
		}
		if (activity.editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setFocusable(false);
			holder.playButton.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.VISIBLE);
		}
		// The checked state is taken from selectedRecords on every bind, never from the reused
		// view.
		if (activity.selectedRecords.indexOf(record) != -1) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

}
