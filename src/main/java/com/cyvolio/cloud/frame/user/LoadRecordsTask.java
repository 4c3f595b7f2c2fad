package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.vod.playrecord.PlayRecord;
import com.cyvolio.cloud.vod.playrecord.RecordManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the newest play records (played at or after startTime, at most count of them) off the main
 * thread into the records page, then tells the page through its handler (what 1).
 */
final class LoadRecordsTask extends Thread {

	final ActivityMyRecord activity;
	final long startTime;
	final int count;

	LoadRecordsTask(ActivityMyRecord activity, long startTime, int count) {
		this.activity = activity;
		this.startTime = startTime;
		this.count = count;
	}

	@Override
	public void run() {
		List<PlayRecord> newest = new ArrayList<PlayRecord>();
		for (PlayRecord record : RecordManager.getInstance().recordDao.queryAll()) {
			if (newest.size() >= count) {
				break;
			}
			if (record.updateTime >= startTime) {
				newest.add(record);
			}
		}
		activity.presenterHelper.obtainMessage(1, newest).sendToTarget();
	}
}
