package com.cyvolio.cloud.filemanager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.cyvolio.cloud.device.BitmapCallback;
import com.cyvolio.cloud.filemanager.data.FileEntry;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small previews of the pictures in a file list: a cached one comes back at once, any other
 * picture is decoded off the main thread, sampled down to about the asked size, and handed to the
 * callback with its target. Other files have no preview.
 */
public final class ThumbnailLoader {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private static final ExecutorService decoder = Executors.newSingleThreadExecutor();

	public Bitmap load(final FileEntry entry, final BitmapCallback callback, final Object target, final int width,
			final int height) {
		if (entry == null || entry.path == null || entry.isDirectory() || !isPicture(entry.path)) {
			return null;
		}
		Bitmap cached = cache.get(entry.path);
		if (cached != null) {
			return cached;
		}
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = decode(entry.path, width, height);
				if (bitmap != null) {
					cache.put(entry.path, bitmap);
				}
				if (callback != null) {
					callback.onBitmapLoaded(bitmap, target);
				}
			}
		});
		return null;
	}

	static boolean isPicture(String path) {
		String p = path.toLowerCase(Locale.US);
		return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
				|| p.endsWith(".bmp") || p.endsWith(".webp");
	}

	static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
