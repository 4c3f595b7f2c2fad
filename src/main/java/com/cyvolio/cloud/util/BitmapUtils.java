package com.cyvolio.cloud.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Pictures for lists and posters: scaled with round corners, drawables drawn to bitmaps, badges. */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	/** The bitmap scaled to width x height with corners of the given radius; null for null. */
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF bounds = new RectF(0, 0, width, height);
		canvas.drawRoundRect(bounds, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height),
				paint);
		return out;
	}

	public static Bitmap roundCorners(Bitmap bitmap, int radius, int width, int height) {
		return toRoundCorner(bitmap, radius, width, height);
	}

	/** The drawable drawn at width x height (its own size where these are 0). */
	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		if (drawable == null) {
			return null;
		}
		int w = width > 0 ? width : Math.max(1, drawable.getIntrinsicWidth());
		int h = height > 0 ? height : Math.max(1, drawable.getIntrinsicHeight());
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return out;
	}

	/** The picture with the badge in its lower right corner, a quarter of its width. */
	public static Drawable toBadgedDrawable(Bitmap badge, Bitmap picture, Resources resources) {
		if (picture == null) {
			return badge == null ? null : new BitmapDrawable(resources, badge);
		}
		Bitmap out = picture.copy(Bitmap.Config.ARGB_8888, true);
		if (badge != null) {
			int size = Math.max(1, out.getWidth() / 4);
			new Canvas(out).drawBitmap(badge, null,
					new Rect(out.getWidth() - size, out.getHeight() - size, out.getWidth(), out.getHeight()), null);
		}
		return new BitmapDrawable(resources, out);
	}
}
