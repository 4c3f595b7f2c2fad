/*
 * Takes LoadRecordsTask's result on the records page and switches the video row between its grid
 * and its empty text.
 */
package com.cyvolio.cloud.frame.user;

import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.vod.playrecord.PlayRecord;

import java.util.List;

/**
 * The records page's handler: the loaded play records (what 1) fill the video row, or its empty
 * text shows when there are none.
 */
final class MyRecordCallback implements TaskEvents.MessageCallback {

	final ActivityMyRecord activity;

	MyRecordCallback(ActivityMyRecord activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		// Other message codes are ignored, and a finishing activity gets no view updates.
		if (msg.what != 1 || activity.isFinishing()) {
			return;
		}
		// The list is kept on the activity and holds at most count records. An empty list means
		// nothing was played since startTime.
		activity.videoRecords = (List<PlayRecord>) msg.obj;
		if (activity.videoRecords.isEmpty()) {
			activity.videoGrid.setVisibility(View.GONE);
			activity.videoUnderline.setVisibility(View.VISIBLE);
			activity.videoEmptyText.setVisibility(View.VISIBLE);
			activity.videoEmptyText.setText(R.string.my_record_video_empty);
		} else {
			activity.videoGrid.setVisibility(View.VISIBLE);
			activity.videoUnderline.setVisibility(View.GONE);
			activity.videoEmptyText.setVisibility(View.GONE);
			// The grid gets the whole message, not just the list.
			activity.refreshVideoGrid(msg);
		}
	}
}
