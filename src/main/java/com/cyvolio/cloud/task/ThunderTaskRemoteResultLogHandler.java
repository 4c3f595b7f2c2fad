/*
 * Receives remote-control responses for a ThunderTask. It sends a successful StatusMapResponse to
 * sendRemoteResultMsg and reports a protocol error for every other result code.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;
import com.cyvolio.cloud.model.protocol.filelist.ProtocolErrorReporter;

final class ThunderTaskRemoteResultLogHandler implements ResponseListener {

	private final ThunderTask task;

	ThunderTaskRemoteResultLogHandler(ThunderTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(int resultCode,
			BaseResponse response) {
		// Code 0 alone is treated as success. The response must then be a StatusMapResponse, or
		// the cast throws.
		if (resultCode == 0) {
			this.task.sendRemoteResultMsg((StatusMapResponse) response);
			return;
		}
		ProtocolErrorReporter.report();
		String tag = ThunderTask.TAG;
	}
}
