/*
 * Holds an APK's package name, version name and code, label and icon, each set only by the
 * constructor. ApkParser builds it and compares its version code with the installed package. Label
 * and icon are null when the archive gives no application info.
 */
package com.cyvolio.cloud.device;

import android.graphics.drawable.Drawable;

/**
 * What an APK file says about itself: package, version, label and icon.
 */
public class ApkInfo {
	private final String packageName;
	private final String versionName;
	private final int versionCode;
	private final String label;
	private final Drawable icon;

	public ApkInfo(String packageName, String versionName, int versionCode, String label, Drawable icon) {
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.label = label;
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getLabel() {
		return label;
	}

	public Drawable getIcon() {
		return icon;
	}
}
