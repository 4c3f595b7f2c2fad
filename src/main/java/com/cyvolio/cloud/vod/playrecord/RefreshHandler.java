package com.cyvolio.cloud.vod.playrecord;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Runs on the main thread. Message 1000 puts a load's records in the list, then redraws the list and
 * the empty state.
 */
final class RefreshHandler extends Handler {

	final PlayRecordActivtiy activity;
	
	RefreshHandler(PlayRecordActivtiy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// records have been loaded
		case 1000:
			List<PlayRecord> data = (List<PlayRecord>) msg.obj;
			// A null query result is treated as no records.
			if (data == null) {
				activity.records.clear();
			} else {
				activity.records = data;
			}
			activity.adapter.notifyDataSetChanged();
			activity.updateEmptyState();
			break;
		}
		super.handleMessage(msg);
	}

}
