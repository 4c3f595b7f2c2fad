package com.cyvolio.cloud.manager;

import android.content.Context;

import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.AppConfig;

/**
 * What the home screen does once at start, off the main thread: notes the network, reads the
 * signed-in account's devices and uploads the statistics recorded so far.
 */
public class StartupTask extends Thread {

	private final Context context;

	public StartupTask(Context context) {
		super("startup-task");
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		AppConfig.IS_NETWORK_OK = NetworkUtil.isNetworkAvailable(context);
		AppConfig.IS_WIFI = NetworkUtil.isActiveNetworkWifi(context);
		if (!AppConfig.IS_NETWORK_OK) {
			return;
		}
		if (UserManager.getInstance().isLoggedIn()) {
			DeviceBindManager.getInstance().refresh();
		}
		StatsReporter.getInstance().report();
	}
}
