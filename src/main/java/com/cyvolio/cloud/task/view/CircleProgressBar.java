/*
 * The setters store state and invalidate. onDraw draws the full track, then either an arc from the
 * top for the progress or, while indeterminate, a 90° arc that moves 12° each frame and
 * reschedules itself every 40 ms. The centre icon fills the middle half of the view. When
 * disabled, everything is drawn with alpha 100 instead of 255.
 */
package com.cyvolio.cloud.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A task's progress as a ring (0 to 100), with an icon in its centre telling the task's state;
 * indeterminate, the ring turns. Disabled, it is drawn faded.
 */
public class CircleProgressBar extends View {
	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;
	private boolean indeterminate;
	private int startAngle;
	private Drawable centerIcon;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 3 dp stroke is converted to pixels.
		float stroke = 3 * getResources().getDisplayMetrics().density;
		track.setStyle(Paint.Style.STROKE);
		track.setStrokeWidth(stroke);
		track.setColor(0xFFDDDDDD);
		arc.setStyle(Paint.Style.STROKE);
		arc.setStrokeWidth(stroke);
		arc.setColor(0xFF1E88E5);
	}

	/** Back to an empty ring without icon. */
	public void reset() {
		progress = 0;
		indeterminate = false;
		centerIcon = null;
		invalidate();
	}

	public void setProgress(int progress) {
		// Values are clamped: 150 becomes 100, and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		invalidate();
	}

	/** colorRes is a colour resource. */
	public void setProgressColor(int colorRes) {
		arc.setColor(getResources().getColor(colorRes));
		invalidate();
	}

	/** resId is a drawable resource, 0 for none. */
	public void setCenterIcon(int resId) {
		centerIcon = resId == 0 ? null : getResources().getDrawable(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = arc.getStrokeWidth();
		// The inset keeps the stroke, which is centred on the oval's path, from being clipped at
		// the view's edges.
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		int alpha = isEnabled() ? 255 : 100;
		track.setAlpha(alpha);
		arc.setAlpha(alpha);
		canvas.drawOval(bounds, track);
		if (indeterminate) {
			canvas.drawArc(bounds, startAngle, 90, false, arc);
			// e.g. 348+12 = 360 wraps to 0.
			startAngle = (startAngle + 12) % 360;
			// The redraw loop lasts only while indeterminate; after setIndeterminate(false) it
			// stops at the next draw.
			postInvalidateDelayed(40);
		} else {
			// Starts at 12 o'clock and sweeps clockwise: progress 25 gives a 90° sweep.
			canvas.drawArc(bounds, -90, 360f * progress / 100, false, arc);
		}
		if (centerIcon != null) {
			int w = getWidth() / 2;
			int h = getHeight() / 2;
			// w and h are half the view's size, so the icon spans a quarter to three quarters of
			// it; a 100x100 view gives bounds 25..75.
			centerIcon.setBounds(w / 2, h / 2, w / 2 + w, h / 2 + h);
			centerIcon.setAlpha(alpha);
			centerIcon.draw(canvas);
		}
	}
}
