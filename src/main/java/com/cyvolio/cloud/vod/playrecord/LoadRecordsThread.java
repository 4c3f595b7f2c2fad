package com.cyvolio.cloud.vod.playrecord;

import java.util.List;

/**
 * Loads all stored records off the main thread, then posts them in message 1000 so RefreshHandler
 * puts them in the list and redraws.
 */
final class LoadRecordsThread extends Thread {

	final PlayRecordActivtiy activity;
	
	LoadRecordsThread(PlayRecordActivtiy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		List<PlayRecord> data = activity.recordManager.recordDao.queryAll();
		activity.handler.obtainMessage(1000, data).sendToTarget();
		super.run();
	}

}
