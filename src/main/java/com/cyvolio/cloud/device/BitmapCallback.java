/*
 * Receives the result of an asynchronous bitmap load together with the caller's token.
 */
package com.cyvolio.cloud.device;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public abstract void onBitmapLoaded(Bitmap bitmap, Object token);
}
