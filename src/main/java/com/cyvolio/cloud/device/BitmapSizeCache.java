/*
 * Memory-bounded bitmap cache that weighs each entry by its pixel bytes, and whose putSoft copies
 * a bitmap into the soft-reference map.
 */
package com.cyvolio.cloud.device;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

final class BitmapSizeCache extends BaseCache {
	final ImageLoader cache;
	BitmapSizeCache(ImageLoader cache, int maxSize) {
		super(maxSize);
		this.cache = cache;
	}

	@Override
	public final int sizeOf(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	protected final void putSoft(Object obj, Object obj1) {
		String s = (String) obj;
		Bitmap bitmap = (Bitmap) obj1;
		if (cache.apiLevel >= 9 && cache.softCacheEnabled) {
			cache.softCache.put(s, new SoftReference<Bitmap>(bitmap));
		}
	}
}
