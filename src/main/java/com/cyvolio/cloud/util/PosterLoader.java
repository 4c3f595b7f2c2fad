package com.cyvolio.cloud.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches posters into the ImageCache on a background thread and, when a view is given, shows
 * them in it. The tag names the kind of poster for the view's own use.
 */
public final class PosterLoader {
	private static final PosterLoader INSTANCE = new PosterLoader();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

	public static PosterLoader getInstance() {
		return INSTANCE;
	}

	/** flags is the placeholder drawable shown until the poster is there, or 0 for none. */
	public void load(final String url, final ImageView target, final String tag, final int flags) {
		if (url == null || url.length() == 0) {
			return;
		}
		final ImageCache cache = ImageCache.getInstance(BrothersApplication.getInstance());
		if (target != null) {
			target.setTag(tag);
			viewUrls.put(target, url);
			if (flags != 0) {
				target.setImageResource(flags);
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!cache.contains(url)) {
					try {
						cache.put(url, HttpRequest.getBytes(url, 15000));
					} catch (IOException e) {
						return;
					}
				}
				if (target != null) {
					final Bitmap bitmap = cache.get(url);
					main.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null && tag.equals(target.getTag()) && url.equals(viewUrls.get(target))) {
								target.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}
}
