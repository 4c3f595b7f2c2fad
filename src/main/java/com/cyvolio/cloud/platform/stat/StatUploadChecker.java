/*
 * Reposts itself every 60 seconds without condition, so stat checks never stop; it starts an
 * upload thread only when none is running.
 */
package com.cyvolio.cloud.platform.stat;

final class StatUploadChecker implements Runnable {

	final StatReportScheduler scheduler;

	StatUploadChecker(StatReportScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public final void run() {
		scheduler.handler.postDelayed(this, 60 * 1000);
		if (true != scheduler.uploading) {
			new StatUploadThread(scheduler).start();
		}
	}
}
