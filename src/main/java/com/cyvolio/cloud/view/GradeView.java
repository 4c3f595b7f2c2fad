package com.cyvolio.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rating shown as five marks: a grade out of ten fills one mark per two points (half a mark for
 * an odd point).
 */
public class GradeView extends View {

	private static final int MARKS = 5;

	private final Paint full = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int grade;

	public GradeView(Context context) {
		this(context, null);
	}

	public GradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		full.setColor(Color.rgb(0xFF, 0xB3, 0x00));
		empty.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
	}

	/** The grade, 0 to 10. */
	public void setGrade(int grade) {
		this.grade = Math.max(0, Math.min(2 * MARKS, grade));
		invalidate();
	}

	public int getGrade() {
		return grade;
	}

	/** Lets the view go; the page calls it when it closes. */
	public void release() {
		grade = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getHeight(), getWidth() / (float) MARKS);
		float r = size / 2 * 0.8f;
		for (int i = 0; i < MARKS; i++) {
			float cx = size * i + size / 2;
			float cy = getHeight() / 2f;
			canvas.drawCircle(cx, cy, r, empty);
			int points = grade - 2 * i;
			if (points >= 2) {
				canvas.drawCircle(cx, cy, r, full);
			} else if (points == 1) {
				canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 90, 180, true, full);
			}
		}
	}
}
