package com.cyvolio.cloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from links in the background and keeps them in memory. A picture already in
 * memory comes back at once; otherwise the handler gets message {@link #MSG_IMAGE_LOADED} with the
 * {@link AdvertiseInfo} in obj, arg1 0 (loaded) or -1 (failed) and the caller's number in arg2.
 */
public final class CachedImageLoader {

	public static final int MSG_IMAGE_LOADED = 1000;

	private static final CachedImageLoader INSTANCE = new CachedImageLoader();

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	private CachedImageLoader() {
	}

	public static CachedImageLoader getInstance() {
		return INSTANCE;
	}

	/** The picture when it is in memory, else null and the handler is told when it is loaded. */
	public AdvertiseInfo loadImage(String url, Handler handler, Object tag, int arg) {
		AdvertiseInfo info = load(url, handler, tag, arg);
		return info.bitmap != null ? info : null;
	}

	/** Never null, as load: the recommendation cells read its bitmap at once. */
	public AdvertiseInfo loadBitmap(String url, Handler handler, Object tag, int arg) {
		return load(url, handler, tag, arg);
	}

	/** Never null: the picture is in bitmap when it was in memory, else it is loaded and posted. */
	public AdvertiseInfo load(final String url, final Handler handler, Object tag, final int arg) {
		final AdvertiseInfo info = new AdvertiseInfo(url, tag);
		if (url == null || url.length() == 0) {
			return info;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			info.setBitmap(cached);
			return info;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				info.setBitmap(bitmap);
				if (handler != null) {
					Message msg = handler.obtainMessage(MSG_IMAGE_LOADED, bitmap != null ? 0 : -1, arg, info);
					handler.sendMessage(msg);
				}
			}
		});
		return info;
	}

	public Bitmap getCached(String url) {
		return url == null ? null : cache.get(url);
	}

	private static Bitmap fetch(String url) {
		try {
			byte[] data = HttpRequest.getBytes(url, 10000);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}
}
