/*
 * Runs on the scheduler's Handler. On Wi-Fi with a report pending, it reposts itself five minutes
 * later and starts an upload thread unless one is running. Otherwise it does not repost, so
 * checking stops until insert schedules it again.
 */
package com.cyvolio.cloud.platform.stat;

import com.cyvolio.cloud.device.NetworkUtil;

import java.util.List;

final class ErrorUploadChecker implements Runnable {

	final ErrorReportScheduler scheduler;

	ErrorUploadChecker(ErrorReportScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public final void run() {
		if (NetworkUtil.isNetworkConnected(scheduler.context)) {
			if (NetworkUtil.isActiveNetworkWifi(scheduler.context)) {
				ErrorDatabase errorDb = ErrorDatabase.getInstance();
				List<ErrorRecord> recordList = errorDb.queryErrors();
				if (recordList != null && recordList.size() != 0) {
					// 5*60*1000 = 300000 ms, so the next check runs five minutes later.
					scheduler.handler.postDelayed(this, 5*60*1000);
					if (true != scheduler.uploading) {
						new ErrorUploadThread(scheduler).start();
					}
				}
			}
		}
	}
}
