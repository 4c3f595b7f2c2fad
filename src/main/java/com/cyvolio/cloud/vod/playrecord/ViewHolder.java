/*
 * Holds the views found in one inflated row, so that RecordAdapter can reuse them from the row's
 * tag instead of looking them up again.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	ImageView icon;
	
	TextView titleText;
	
	TextView timeText;
	
	TextView playButton;
	
	CheckBox checkBox;
	
	final PlayRecordActivtiy activity;
	
	ViewHolder(PlayRecordActivtiy activity) {
		this.activity = activity;
	}
	
}
