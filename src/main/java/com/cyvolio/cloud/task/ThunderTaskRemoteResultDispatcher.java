/*
 * Response listener for remote-control requests. A successful StatusMapResponse goes to
 * ThunderTask.sendRemoteResultMsg, and any other result code is reported as a protocol error.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;
import com.cyvolio.cloud.model.protocol.filelist.ProtocolErrorReporter;

final class ThunderTaskRemoteResultDispatcher implements ResponseListener {
	private final ThunderTask task;

	ThunderTaskRemoteResultDispatcher(ThunderTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(int resultCode,
			BaseResponse baseResponse) {
		// Only result code 0 counts as success. The cast expects a StatusMapResponse for that
		// code, and any other response type throws ClassCastException.
		if (resultCode == 0) {
			task.sendRemoteResultMsg(
					(StatusMapResponse) baseResponse);
			return;
		}
		ProtocolErrorReporter.report();
	}
}
