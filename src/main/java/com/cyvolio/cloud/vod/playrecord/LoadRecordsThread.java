package com.cyvolio.cloud.vod.playrecord;

import java.util.List;

/**
 * Loads all stored records off the main thread, then posts message 1000 so RefreshHandler redraws.
 */
final class LoadRecordsThread extends Thread {

	final PlayRecordActivtiy activity;
	
	LoadRecordsThread(PlayRecordActivtiy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		List<PlayRecord> data = activity.recordManager.recordDao.queryAll();
		// A null query result is treated as no records.
		if (data == null) {
			activity.records.clear();
		} else {
			activity.records = data;
		}
		activity.handler.obtainMessage(1000).sendToTarget();
		super.run();
	}

}
