package com.cyvolio.cloud.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvolio.cloud.util.AppConfig;

/** The installed app's version and channel, as the package manager and the build give them. */
public final class AppVersion {

	private AppVersion() {
	}

	private static PackageInfo info(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = info(context);
		return info == null ? 0 : info.versionCode;
	}

	/** The version name, e.g. "1.0"; "" when unknown. */
	public static String getVersionName(Context context) {
		PackageInfo info = info(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getChannelId(Context context) {
		return AppConfig.channelId;
	}
}
