/*
 * Handles the answer to a remote-control request. On success it forwards the StatusMapResponse to
 * ThunderTask.sendRemoteResultMsg, and otherwise it reports a protocol error.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;
import com.cyvolio.cloud.model.protocol.filelist.ProtocolErrorReporter;

final class ThunderTaskRemoteResultForwarder implements ResponseListener {
	private final ThunderTask task;

	ThunderTaskRemoteResultForwarder(ThunderTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(int resultCode, BaseResponse response) {
		// Result code 0 is the only success value. The response is cast to StatusMapResponse, so
		// another response type here would throw.
		if (resultCode == 0) {
			task.sendRemoteResultMsg((StatusMapResponse) response);
			return;
		}
		ProtocolErrorReporter.report();
	}
}
