package com.cyvolio.cloud.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Reads APK files through the package manager and compares them with what is installed.
 */
public final class ApkParser {
	/** The APK's package is not installed. */
	public static final int NOT_INSTALLED = 1;
	/** The APK could not be compared (no package name). */
	public static final int UNKNOWN = 2;
	/** An older version is installed: the APK upgrades it. */
	public static final int INSTALLED_OLDER = 3;
	/** This very version is installed. */
	public static final int INSTALLED_SAME = 4;
	/** A newer version is installed. */
	public static final int INSTALLED_NEWER = 5;

	private ApkParser() {
	}

	/** The APK at path, or null when it is no readable APK. */
	public static ApkInfo parse(Context context, String path) {
		if (path == null) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		if (info == null) {
			return null;
		}
		ApplicationInfo app = info.applicationInfo;
		String label = null;
		Drawable icon = null;
		if (app != null) {
			app.sourceDir = path;
			app.publicSourceDir = path;
			label = String.valueOf(pm.getApplicationLabel(app));
			icon = pm.getApplicationIcon(app);
		}
		return new ApkInfo(info.packageName, info.versionName, info.versionCode, label, icon);
	}

	public static ApkInfo parseApk(Context context, String path) {
		return parse(context, path);
	}

	public static ApkInfo parseApkInfo(Context context, String path) {
		return parse(context, path);
	}

	public static ApkInfo getApkInfo(Context context, String path) {
		return parse(context, path);
	}

	/** How the APK stands to the installed app: one of the constants above. */
	public static int getInstallState(Context context, ApkInfo apk) {
		if (apk == null || apk.getPackageName() == null) {
			return UNKNOWN;
		}
		PackageInfo installed = installed(context, apk.getPackageName());
		if (installed == null) {
			return NOT_INSTALLED;
		}
		if (installed.versionCode < apk.getVersionCode()) {
			return INSTALLED_OLDER;
		}
		return installed.versionCode == apk.getVersionCode() ? INSTALLED_SAME : INSTALLED_NEWER;
	}

	public static int getInstalledType(Context context, ApkInfo apk) {
		return getInstallState(context, apk);
	}

	private static PackageInfo installed(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The installed version of a package, or null when it is not installed. */
	public static String getInstalledVersionName(Context context, String packageName) {
		PackageInfo info = packageName == null ? null : installed(context, packageName);
		return info == null ? null : info.versionName;
	}

	public static String getVersionName(Context context, String packageName) {
		return getInstalledVersionName(context, packageName);
	}

	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void uninstallApp(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
