/*
 * Runs one upload pass per what-0 message on the worker thread. It first sends at most one record
 * from the "n" event database over any network. Then, if the requested network type is up, it
 * sends one record each from "r" and "o", and from "w" only on Wi-Fi.
 */
package com.cyvolio.stat;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class UploadHandler extends Handler {
	final StatManager manager;

	private UploadHandler(StatManager manager) {
		this.manager = manager;
	}

	UploadHandler(StatManager manager, byte marker) {
		this(manager);
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			int sendTimes = 0;
			switch (msg.what) {
				case 0 :
					StatManager manager = this.manager;
					int networkType = msg.arg1;
					long now = System.currentTimeMillis();
					if (manager.lastSendTime != null) {
						manager.lastSendTime.longValue();
					}
					// Kept in memory only; it is not written to preferences here.
					manager.lastSendTime = now;
					if (StatUtils.isNetworkAvailable(manager.context)) {
						EventDatabase ndb = manager.dbRegistry.getNdb();
						long now2 = System.currentTimeMillis();
						if (!ndb.isEmptyAt(now2)) {
							new StringBuilder("sendNdb:sendTimes=").append(manager.ndbSendTimes);
							ndb.lock();
							try {
								DumpResult result = ndb.findRecord(now2);
								if (result != null) {
									boolean success = manager.uploader.uploadEvent(result.record);
									// A failure increments the count; a success leaves sendTimes
									// at 0 and so resets it.
									if (!success) {
										sendTimes = manager.ndbSendTimes + 1;
										manager.ndbSendTimes = sendTimes;
									}
									manager.ndbSendTimes = sendTimes;
									if (success) {
										List<Long> items = new ArrayList();
										// Records in this database are deleted by their time
										// value.
										items.add(Long.valueOf(result.record.time));
										ndb.deleteRecords(items);
									} else if (manager.ndbSendTimes < 3) {
										// Retries after 60 seconds, always as type 0, while fewer
										// than three failures have occurred in a row.
										Message newMsg = StatUtils.obtainMessage(manager.sendHandler);
										newMsg.arg1 = 0;
										manager.sendHandler.sendMessageDelayed(newMsg, 60000);
									}
								}
							} finally {
								ndb.unlock();
							}
						}
					}
					// Type 0 needs Wi-Fi and type 1 needs any network; any other type stops here.
					if ((networkType != 0 || !StatUtils.isWifiConnected(manager.context))
							&& (networkType != 1 || !StatUtils.isNetworkAvailable(manager.context))) {
						new StringBuilder("target net work ").append(networkType).append(" is inavilable");
						break;
					}
					manager.sendDb("r", networkType);
					manager.sendDb("o", networkType);
					if (StatUtils.isWifiConnected(manager.context)) {
						manager.sendDb("w", networkType);
						break;
					}
					break;
				default :
					break;
			}
		} catch (Exception e) {
		}
	}
}
