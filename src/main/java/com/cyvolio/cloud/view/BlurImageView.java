package com.cyvolio.cloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A poster that also paints a blurred copy of itself behind the page's header: each picture it is
 * given is shrunk, blurred and set as the background of the view named with
 * {@link #setBlurBackground}. The tag object names what the poster shows (its address).
 */
public class BlurImageView extends ImageView {

	private static final int SCALE = 8;
	private static final int RADIUS = 2;

	private View blurBackground;
	private Object tagObject;
	private Bitmap blurred;

	public BlurImageView(Context context) {
		super(context);
	}

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view whose background is the blurred poster; it starts with the placeholder's blur. */
	public void setBlurBackground(View background, Bitmap placeholder) {
		blurBackground = background;
		if (placeholder != null) {
			paintBackground(placeholder);
		}
	}

	public void setTagObject(Object object) {
		tagObject = object;
	}

	public Object getTagObject() {
		return tagObject;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			paintBackground(bm);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			paintBackground(((BitmapDrawable) drawable).getBitmap());
		}
	}

	/** Lets the blurred copy go; the page calls it when it closes. */
	public void recycle() {
		if (blurBackground != null) {
			blurBackground.setBackgroundDrawable(null);
		}
		if (blurred != null) {
			blurred.recycle();
			blurred = null;
		}
	}

	private void paintBackground(Bitmap source) {
		if (blurBackground == null || source.getWidth() == 0 || source.getHeight() == 0) {
			return;
		}
		Bitmap old = blurred;
		blurred = blur(source);
		blurBackground.setBackgroundDrawable(new BitmapDrawable(getResources(), blurred));
		if (old != null) {
			old.recycle();
		}
	}

	/** A box blur of the picture shrunk SCALE times. */
	static Bitmap blur(Bitmap source) {
		int w = Math.max(1, source.getWidth() / SCALE);
		int h = Math.max(1, source.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		small.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int dy = -RADIUS; dy <= RADIUS; dy++) {
					int yy = y + dy;
					if (yy < 0 || yy >= h) {
						continue;
					}
					for (int dx = -RADIUS; dx <= RADIUS; dx++) {
						int xx = x + dx;
						if (xx < 0 || xx >= w) {
							continue;
						}
						int p = in[yy * w + xx];
						a += p >>> 24;
						r += (p >> 16) & 0xff;
						g += (p >> 8) & 0xff;
						b += p & 0xff;
						n++;
					}
				}
				out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		Bitmap result = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
		if (small != source) {
			small.recycle();
		}
		return result;
	}
}
