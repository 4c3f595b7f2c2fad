/*
 * Binder implementation that stores the remote callback in the service's static field and forwards
 * PC connection requests to the server manager.
 */
package com.cyvolio.cloud.tmp;

import com.cyvolio.cloud.aidl.TmpRemoteCallback;
import com.cyvolio.cloud.aidl.TmpServiceBinder;

final class TmpServiceStub extends TmpServiceBinder {

	TmpServiceStub() {

	}

	@Override
	public final void setRemoteService(TmpRemoteCallback remoteService) {
		TMPService.remoteService = remoteService;
	}

	@Override
	public final void connectToPC(String address, int port) {
        TmpServerManager.connectToPC(address, (short) port);
	}

}
