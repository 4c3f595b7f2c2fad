package com.cyvolio.cloud.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.cloud.device.NetworkUtil;

/**
 * Connectivity changes while the download list shows: whether a network is there (the list shows
 * or hides its no-network tip).
 */
final class NetworkStateReceiver extends BroadcastReceiver {
	private final DownloadListFragment fragment;

	NetworkStateReceiver(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		fragment.updateNetworkOrSDCardState(NetworkUtil.isNetworkConnected(context), true, false, false);
	}
}
