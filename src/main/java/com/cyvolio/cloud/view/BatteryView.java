/*
 * Draws a battery icon by hand: a white outline with a small nub on the right, and a bar filled in
 * proportion to the level, red below 0.2 and green otherwise.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The battery level on the player's top bar: an outline filled in proportion to the charge. */
public class BatteryView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float level = 1f;

	public BatteryView(Context context) {
		super(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The charge, 0 (empty) to 1 (full). */
	public void setLevel(float level) {
		// Out-of-range input is clamped, e.g. 1.5 becomes 1, before the redraw is requested.
		this.level = Math.max(0f, Math.min(1f, level));
		invalidate();
	}

	public float getLevel() {
		return level;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawRect(1, 1, w - 4, h - 1, paint);
		canvas.drawRect(w - 4, h / 3, w - 1, h * 2 / 3, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(level < 0.2f ? Color.RED : Color.GREEN);
		// Example: w = 40, level 0.5 fills from x 3 to 3 + 31 × 0.5 = 18.5.
		canvas.drawRect(3, 3, 3 + (w - 9) * level, h - 3, paint);
	}
}
