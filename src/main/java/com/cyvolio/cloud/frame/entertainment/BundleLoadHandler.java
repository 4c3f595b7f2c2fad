/*
 * Runs on the loader's worker looper. For a message whose what is 0, it sleeps 150 ms, reads the
 * url, width and height from the message bundle and the result Handler from msg.obj, starts the
 * fetch, and then removes the url from pendingUrls.
 */
package com.cyvolio.cloud.frame.entertainment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class BundleLoadHandler extends Handler {
	final BundleImageLoader loader;

	BundleLoadHandler(BundleImageLoader loader, Looper looper) {
		super(looper);
		this.loader = loader;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			try {
				// The sleep blocks the single worker thread, so queued loads start one after
				// another at least 150 ms apart.
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Bundle data = msg.getData();
			if (data != null) {
				String url = data.getString("bundle_url");
				int width = data.getInt("bundle_width");
				int height = data.getInt("bundle_height");
				Handler loadResultHandler = (Handler) msg.obj;
				loader.fetcher.loadImage(url, width, height, loadResultHandler);
				loader.pendingUrls.remove(url);
			}
		default:
			break;
		}
	}
}
