/*
 * Once TMPService is bound, it wraps the binder, registers the helper's callback and connects to
 * the PC at selectedIp on port 22222. On disconnection it clears the helper's service reference.
 */
package com.cyvolio.cloud.tmp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class PcServiceConnection implements ServiceConnection {
	final PcConnectionHelper owner;

	PcServiceConnection(PcConnectionHelper helper) {
		owner = helper;
	}

	public final void onServiceConnected(ComponentName componentName,
			IBinder service) {
		owner.service = com.cyvolio.cloud.aidl.TmpServiceBinder.asInterface(service);
		try {
			// A RemoteException is printed and leaves the service reference set but not connected.
			owner.service.setRemoteService(owner.callback);
			owner.service.connectToPC(owner.selectedIp, 22222);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public final void onServiceDisconnected(ComponentName componentName) {
		owner.service = null;
	}
}
