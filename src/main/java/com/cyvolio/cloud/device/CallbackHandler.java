/*
 * Runs on the thread that constructs it and delivers finished LoadTask results to their callbacks;
 * a null task or a null callback is silently dropped.
 */
package com.cyvolio.cloud.device;

import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {
	final ImageLoader cache;

	CallbackHandler(ImageLoader cache) {
		super();
		this.cache = cache;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.what == 4100) {
			LoadTask request = (LoadTask) message.obj;
			if (request != null && request.callback != null) {
				request.callback.onBitmapLoaded(request.bitmap, request.token);
			}
		}
	}
}
