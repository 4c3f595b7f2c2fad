/*
 * Owns the database registry, uploader and alarm scheduler, and queues upload requests on
 * sendHandler. WorkerThread assigns sendHandler when its looper starts, and it is null until then.
 * Failure counters for both queues live here and are reset by each fresh request.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.os.Message;

final class StatManager {
	final Context context;
	final DbRegistry dbRegistry;
	UploadHandler sendHandler;
	final Uploader uploader;
	Long lastSendTime = null;
	private int dbSendTimes = 0;
	int ndbSendTimes = 0;
	final AlarmScheduler scheduler;

	public StatManager(Context context) {
		this.context = context;
		this.dbRegistry = new DbRegistry(this.context);
		this.uploader = new Uploader(this, this.context);
		this.scheduler = new AlarmScheduler(this, this.context);
	}

	/**
	 * Uploads at most one record per call; on success the record is deleted by id and the failure
	 * count resets. A failure reposts a retry to sendHandler after 60 seconds while fewer than
	 * three failures have occurred in a row. The count is shared by all database names.
	 */
	final void sendDb(String dbName, int netType) {
		DbHandle dbHandle = this.dbRegistry.getDb(dbName);
		if (dbHandle.isEmpty()) {
			new StringBuilder("the database [").append(dbName).append("] is empty");
			return;
		}
		new StringBuilder("sendDb[").append(dbName).append("]:sendTimes=").append(this.dbSendTimes);
		dbHandle.begin();
		try {
			DbRecord record = dbHandle.nextRecord();
			if (record != null) {
				boolean result = this.uploader.uploadData(record.data);
				int i = result ? 0 : this.dbSendTimes + 1;
				this.dbSendTimes = i;
				if (result) {
					dbHandle.delete(record.id);
				} else if (this.dbSendTimes < 3) {
					Message msg = StatUtils.obtainMessage(this.sendHandler);
					msg.arg1 = netType;
					this.sendHandler.sendMessageDelayed(msg, 60000);
				}
			}
		} finally {
			// end runs even when the upload throws.
			dbHandle.end();
		}
	}

	public final void requestSend(int networkType) {
		this.dbSendTimes = 0;
		this.ndbSendTimes = 0;
		// Drops queued and delayed retries so only one upload pass is pending.
		this.sendHandler.removeMessages(0);
		Message msg = StatUtils.obtainMessage(this.sendHandler);
		msg.arg1 = networkType;
		this.sendHandler.sendMessage(msg);
	}
}
