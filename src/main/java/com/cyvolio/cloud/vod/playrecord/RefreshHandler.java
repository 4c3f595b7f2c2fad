package com.cyvolio.cloud.vod.playrecord;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the main thread. Message 1000 redraws the list and the empty state after a load.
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
			activity.adapter.notifyDataSetChanged();
			activity.updateEmptyState();
			break;
		}
		super.handleMessage(msg);
	}

}
