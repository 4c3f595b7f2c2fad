package com.cyvolio.cloud.device;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.cyvolio.cloud.util.BitmapUtils;

/** Drawables as bitmaps. */
public final class DrawableConverter {

	private DrawableConverter() {
	}

	/** The drawable drawn at width x height, or at its own size where these are 0. */
	public static Bitmap toBitmap(Drawable drawable, int width, int height) {
		return BitmapUtils.drawableToBitmap(drawable, width, height);
	}
}
