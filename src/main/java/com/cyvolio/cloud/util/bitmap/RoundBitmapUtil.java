/*
 * toRound draws a size x size circle, size being the shorter side, filled through a clamped shader
 * whose matrix shifts the source so its centred square lands in the output.
 */
package com.cyvolio.cloud.util.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/** A picture cut to a circle (head pictures): the largest centred circle of it. */
public final class RoundBitmapUtil {

	private RoundBitmapUtil() {
	}

	public static Bitmap toRound(Resources res, Bitmap source) {
		if (source == null) {
			return null;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix m = new android.graphics.Matrix();
		// Shifting by half the excess centres the square: a 200x100 source has size 100 and moves
		// left 50, so its columns 50 to 149 show.
		m.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
