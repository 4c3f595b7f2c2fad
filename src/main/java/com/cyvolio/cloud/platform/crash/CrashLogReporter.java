package com.cyvolio.cloud.platform.crash;

import android.content.Context;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

/**
 * The application's crash callback: the crash log the reporter wrote becomes an error report
 * (as a native crash's does in SignalHandler), kept and uploaded with the log by the error report
 * scheduler on a later start.
 */
public final class CrashLogReporter implements CrashCallback {
	static final String JAVA_CRASH = "JavaCrash";

	private final Context context;

	public CrashLogReporter(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public boolean onCrashed(String crashReporterFile, Throwable ex) {
		StatReporter2.reportCrash(context.getString(R.string.app_name), DeviceInfo.getDeviceId(),
				DeviceInfo.getVersion(context), DeviceInfo.getProductId(context), JAVA_CRASH, ex.getClass().getName(),
				crashReporterFile);
		return true;
	}
}
