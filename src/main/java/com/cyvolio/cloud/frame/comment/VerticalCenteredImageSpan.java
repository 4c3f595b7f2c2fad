/*
 * ImageSpan that draws its drawable raised 4 dp above the line bottom. When aligned to the
 * baseline and the text holds a letter or digit, it is raised by the font descent as well.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.cyvolio.cloud.device.DensityUtil;

final class VerticalCenteredImageSpan extends ImageSpan {
	final CommentActivity activity;
	private Context context;
	private int paddingDp;

	public VerticalCenteredImageSpan(CommentActivity target, Context context,
			Drawable drawable) {
		// Alignment 1 is ImageSpan.ALIGN_BASELINE, which enables the descent lift in draw.
		super(drawable, 1);
		activity = target;
		this.context = context;
		this.paddingDp = 4;
	}

	@Override
	public final void draw(Canvas canvas, CharSequence buffer, int start,
			int end, float translateX, int top, int translateY, int bottom,
			Paint paint) {
		Drawable b = getDrawable();
		// save and restore keep the translation from affecting later drawing on this canvas.
		canvas.save();

		// Example: bottom 60 and drawable bottom 40 give 20. Minus 4 dp at density 2 (8 px) gives
		// 12, and a descent of 5 then gives 7.
		int transY = bottom - b.getBounds().bottom;
		transY -= DensityUtil.dip2px(context, paddingDp);

		if (mVerticalAlignment == 1) {
			int l = buffer.length();
			// The loop stops at the first letter or digit, so the descent is subtracted at most
			// once. Text with only symbols keeps the 4 dp lift alone.
			for (int i = 0; i < l; i++) {
				if (Character.isLetterOrDigit(buffer.charAt(i))) {
					transY -= paint.getFontMetricsInt().descent;
					break;
				}
			}
		}
		canvas.translate(translateX, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
