/*
 * Response handler passed with each task-stat POST; it holds the reporter that created it and
 * forwards every success and failure straight to the base AsyncResponseHandler, adding no handling
 * of its own.
 */
package com.cyvolio.cloud.model.protocol.playback;

import org.apache.http.Header;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

final class ReportCallback extends AsyncResponseHandler {
	
	final TaskStatReporter reporter;

	ReportCallback(TaskStatReporter taskStatReporter) {
		this.reporter = taskStatReporter;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, Object message,
			Object callbackdata) {
		super.onSuccess(statusCode, headers, message, callbackdata);
	}
	

	@Override
	public final void onFailure(Throwable error, Object callbackdata) {
		super.onFailure(error, callbackdata);
	}

}
