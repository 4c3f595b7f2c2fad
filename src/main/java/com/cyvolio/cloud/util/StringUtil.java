package com.cyvolio.cloud.util;

import com.cyvolio.cloud.device.DeviceInfo;

/** Text helpers for names shown in lists and sent to the servers. */
public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** At most max characters of the text. */
	public static String truncate(String s, int max) {
		if (s == null || s.length() <= max) {
			return s;
		}
		return s.substring(0, max);
	}

	/** At most max characters, the last of them "..." when the text was cut. */
	public static String ellipsize(String s, int max) {
		if (s == null || s.length() <= max) {
			return s;
		}
		return s.substring(0, Math.max(0, max - 3)) + "...";
	}

	/** The app's version code, for the servers' client_version_int. */
	public static int getVersionCode() {
		return DeviceInfo.getVersionCode();
	}
}
