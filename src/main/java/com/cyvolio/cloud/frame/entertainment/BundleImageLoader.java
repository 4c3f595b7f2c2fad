/*
 * Singleton that owns a background HandlerThread and a BundleLoadHandler, which delays each load
 * request and passes it to the shared CachedImageLoader. The static block creates the thread
 * before the instance because the constructor starts that thread and builds the handler on its
 * looper. clear empties pendingUrls and imageCache and drops queued messages whose what is 0.
 */
package com.cyvolio.cloud.frame.entertainment;

import android.os.Handler;
import android.os.HandlerThread;

import com.cyvolio.cloud.util.CachedImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class BundleImageLoader {
	private static final String TAG = BundleImageLoader.class.getSimpleName();
	private static final HandlerThread workerThread;
	private static Handler handler;
	private static final BundleImageLoader INSTANCE;
	private final int MSG_LOAD;
	private final String KEY_URL;
	private final String KEY_WIDTH;
	private final String KEY_HEIGHT;
	private final long delayMillis;
	ArrayList<String> pendingUrls;
	private HashMap<String, ImageLoader.ImageData> imageCache;
	CachedImageLoader fetcher;

	static {
		workerThread = new HandlerThread(TAG);
		handler = null;
		INSTANCE = new BundleImageLoader();
	}

	private BundleImageLoader() {
		MSG_LOAD = 0;
		KEY_URL = "bundle_url";
		KEY_WIDTH = "bundle_width";
		KEY_HEIGHT = "bundle_height";
		delayMillis = 150;
		pendingUrls = new ArrayList<String>();
		imageCache = new HashMap<String, ImageLoader.ImageData>();
		fetcher = CachedImageLoader.getInstance();

		// Java thread priority 2 is below the default of 5, and it must be set before start is
		// called below.
		workerThread.setPriority(2);
		workerThread.start();
		handler = new BundleLoadHandler(this, workerThread.getLooper());
	}

	public static BundleImageLoader getInstance() {
		return INSTANCE;
	}

	public final void clear() {
		imageCache.clear();
		pendingUrls.clear();
		// This removes only queued messages; a load already running on the worker thread carries
		// on.
		handler.removeMessages(0);
	}

}
