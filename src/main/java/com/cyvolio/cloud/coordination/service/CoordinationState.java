package com.cyvolio.cloud.coordination.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvolio.cloud.app.BrothersApplication;

/** TVs are looked for on the local network, so only while the phone is on Wi-Fi. */
public final class CoordinationState {

	private CoordinationState() {
	}

	public static boolean isAvailable() {
		Context context = BrothersApplication.getAppContext();
		ConnectivityManager cm = context == null ? null
				: (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}
}
