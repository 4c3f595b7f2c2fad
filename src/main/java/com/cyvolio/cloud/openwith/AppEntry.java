package com.cyvolio.cloud.openwith;

import android.graphics.Bitmap;

/**
 * One row of the open-with list: an installed app (viewType 1000) or an app to download
 * (viewType 1001).
 */
final class AppEntry {
	static final int TYPE_LOCAL = 1000;
	static final int TYPE_DOWNLOAD = 1001;

	final OpenWithActivity activity;
	String name;
	String packageName;
	String iconUrl;
	String type;
	String url;
	int viewType;
	Bitmap icon;

	AppEntry(OpenWithActivity activity, byte marker) {
		this.activity = activity;
	}
}
