package com.cyvolio.sdk.hubble;

import android.content.Context;

import com.cyvolio.sdk.hubble.config.HubbleInitParams;

/**
 * Stand-in for the Hubble analytics SDK (an outside analytics service): it checks and keeps the
 * start-up parameters and sends nothing. init fails without an app id, key or device id.
 */
public final class HubbleSdk {

	private static HubbleInitParams params;

	private HubbleSdk() {
	}

	public static synchronized boolean init(Context context, HubbleInitParams initParams) {
		if (context == null || initParams == null || isEmpty(initParams.appId) || isEmpty(initParams.appKey)
				|| isEmpty(initParams.deviceId)) {
			return false;
		}
		params = initParams;
		return true;
	}

	public static synchronized boolean isInitialized() {
		return params != null;
	}

	public static synchronized HubbleInitParams getParams() {
		return params;
	}

	public static synchronized void shutdown() {
		params = null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
