package com.cyvolio.cloud.util;

import android.os.Build;

/** The device as the statistics describe it. */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** Maker, model and system, e.g. "Xiaomi|MI 2|4.1.1|16". */
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
	}
}
