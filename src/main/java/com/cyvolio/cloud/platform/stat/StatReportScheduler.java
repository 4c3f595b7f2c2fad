/*
 * Creates the single stat scheduler once. Its constructor opens StatDatabase and posts the first
 * check one minute later on the Handler of the constructing thread.
 */
package com.cyvolio.cloud.platform.stat;

import android.os.Handler;

public final class StatReportScheduler {

	/**
	 * Set by StatUploadThread while a batch is in flight and read by StatUploadChecker.
	 */
	boolean uploading = false;
	boolean cancelled = false;
	Handler handler;
	Runnable uploadTask;

	private StatReportScheduler() {
		this.handler = new Handler();
		this.uploadTask = new StatUploadChecker(this);
		StatDatabase.init();
		handler.postDelayed(uploadTask, 60 * 1000);
	}

	public static StatReportScheduler instance;
	
	public static void start() {
		if (instance == null) {
			instance = new StatReportScheduler();
		}
	}
}
