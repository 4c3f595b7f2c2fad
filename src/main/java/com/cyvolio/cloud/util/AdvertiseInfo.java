package com.cyvolio.cloud.util;

import android.graphics.Bitmap;

/**
 * The result of an image load by {@link CachedImageLoader}: the link, the caller's tag and data, and
 * the picture once it is there (bitmap; img and content hold the same picture). value is null on
 * success and holds the link when the load failed.
 */
public class AdvertiseInfo {

	public final String url;
	public Object tag;
	public Object data;
	public Bitmap bitmap;
	public Bitmap img;
	public Bitmap content;
	public Object value;

	public AdvertiseInfo(String url, Object tag) {
		this.url = url;
		this.tag = tag;
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.img = bitmap;
		this.content = bitmap;
		this.value = bitmap == null ? url : null;
	}

	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}
}
