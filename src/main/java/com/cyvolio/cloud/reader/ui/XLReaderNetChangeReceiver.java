/*
 * A broadcast receiver that calls its one listener on each connectivity broadcast; other actions,
 * or no listener set, do nothing.
 */
package com.cyvolio.cloud.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/** Tells the reader when the network changes (the reader registers it for CONNECTIVITY_ACTION). */
public class XLReaderNetChangeReceiver extends BroadcastReceiver {

	public interface NetChangeListener {
		void onNetChange();
	}

	/**
	 * The listener set last replaces any earlier one, and null turns the calls off.
	 */
	private NetChangeListener listener;

	public void setNetChangeListener(NetChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && listener != null) {
			listener.onNetChange();
		}
	}
}
