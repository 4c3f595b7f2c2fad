/*
 * Soft-reference bitmap map that evicts its least recently accessed entry once it grows past a
 * shared limit.
 */
package com.cyvolio.cloud.device;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

// 软引用 Bitmap map cache
final class BitmapLruMap extends LinkedHashMap<String, SoftReference<Bitmap>> {

	final ImageLoader cache;
	BitmapLruMap(ImageLoader cache, int capacity) {
		super(capacity, 0.75F, true);
		this.cache = cache;
	}
	@Override
	protected final boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> entry) {
		// The limit is the static ImageLoader.softCacheLimit, not the capacity passed to the
		// constructor.
		return size() > ImageLoader.softCacheLimit;
	}
}
