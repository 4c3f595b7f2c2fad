package com.cyvolio.cloud.platform.stat;

import android.content.Context;
import android.os.Handler;

public final class ErrorReportScheduler {
	Context context = null;
	boolean uploading = false;
	boolean cancelled = false;
	Handler handler;
	Runnable uploadTask;

	public ErrorReportScheduler(Context context) {
		// The Handler binds to the constructing thread's Looper, so this must be built on a thread
		// that has one. The first check runs after 60 s.
		this.handler = new Handler();
		this.uploadTask = new ErrorUploadChecker(this);
		this.context = context;
		ErrorDatabase.init(context);
		handler.postDelayed(uploadTask, 60 * 1000);
	}

	/**
	 * Upload threads return immediately while this is null.
	 */
	public static ErrorReportScheduler instance;

	/**
	 * Starts the error uploads; repeat calls keep the first scheduler.
	 */
	public static synchronized void start(Context context) {
		if (instance == null) {
			instance = new ErrorReportScheduler(context.getApplicationContext());
		}
	}

	public static synchronized ErrorReportScheduler getInstance() {
		return instance;
	}

	/**
	 * Keeps one report (the server's url, its header fields and the file with its content) and
	 * checks again for uploads 60 s later, so the report goes out even after checking stopped.
	 */
	public void insert(String url, String header, String contentFilePath) {
		ErrorDatabase.getInstance().insertError(url, header, contentFilePath == null ? "" : contentFilePath);
		handler.removeCallbacks(uploadTask);
		handler.postDelayed(uploadTask, 60 * 1000);
	}
}
