/*
 * Mutable request record that carries path, size, mode and callback to DecodeHandler, and carries
 * the decoded bitmap back to CallbackHandler.
 */
package com.cyvolio.cloud.device;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

final class LoadTask {
	final ImageLoader cache;

	Object token;
	Bitmap bitmap;
	String path;
	int mode;
	BitmapCallback callback;
	int width;

	int height;
	String key;
	PackageInfo packageInfo;
	LoadTask(ImageLoader cache) {
		this.cache = cache;
	}
}
