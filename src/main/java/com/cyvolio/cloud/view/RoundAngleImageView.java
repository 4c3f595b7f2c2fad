/*
 * Rounds the four corners of an ImageView by drawing the whole view into an offscreen bitmap,
 * erasing each corner's area outside a quarter ellipse, then copying that bitmap to the real
 * canvas. The horizontal and vertical radii come from layout attributes or a density-scaled
 * default, and the four corner methods share one erasing paint and these radii.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvolio.cloud.R;

public class RoundAngleImageView extends ImageView {
	private int cornerRadiusX = 5;
	private int cornerRadiusY = 5;

	private Paint cornerPaint;
	private Paint bitmapPaint;

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attributeSet) {
		if (attributeSet != null) {
			TypedArray typedArray = context.obtainStyledAttributes(
					attributeSet, R.styleable.RoundAngleImageView);
			// Attributes are read at positions 0 and 1 of the styleable; a missing attribute keeps
			// the default 5 without density scaling, unlike the branch below.
			cornerRadiusX = typedArray.getDimensionPixelSize(0,
					cornerRadiusX);
			cornerRadiusY = typedArray.getDimensionPixelSize(1,
					cornerRadiusY);
			typedArray.recycle();
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			// With no attribute set, the default of 5 is scaled by density, so on a density of 2.0
			// each radius becomes 10 pixels.
			cornerRadiusX = (int) (cornerRadiusX * density);
			cornerRadiusY = (int) (cornerRadiusY * density);
		}

		cornerPaint = new Paint();
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setAntiAlias(true);
		// DST_OUT removes destination pixels wherever this paint draws, so the painted corner
		// areas turn transparent; only the paint's alpha matters, not its colour.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			super.draw(canvas);
			return;
		}
		// 将控件作为一个bitmap绘制到画布上
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_4444);
		// A fresh bitmap is made on every draw. A zero width or height is drawn directly, since
		// createBitmap would throw.
		Canvas bitmapCanvas = new Canvas(bitmap);
		// The view paints itself, background included, into the offscreen canvas, so the corners
		// are cut from its finished pixels.
		super.draw(bitmapCanvas);

		drawTopLeftCorner(bitmapCanvas);
		drawTopRightCorner(bitmapCanvas);
		drawBottomLeftCorner(bitmapCanvas);
		drawBottomRightCorner(bitmapCanvas);

		// 将图像绘入画布
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		// The pixels are freed right after the copy, since every draw creates a new bitmap.
		bitmap.recycle();
	}

	/**
	 * The path goes from (0, ry) to the corner (0, 0) and on to (rx, 0), then arcTo on the oval
	 * (0, 0, 2rx, 2ry) runs from -90° at its top point back to 180° at its left point; close then
	 * encloses only the area between the corner and the curve.
	 */
	private void drawTopLeftCorner(Canvas canvas) {
		Path topLeftPath = new Path();
		topLeftPath.moveTo(0, cornerRadiusY);
		topLeftPath.lineTo(0, 0);
		topLeftPath.lineTo(cornerRadiusX, 0);
		RectF rectF = new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2);
		topLeftPath.arcTo(rectF, -90, -90);
		topLeftPath.close();

		canvas.drawPath(topLeftPath, cornerPaint);
	}

	/**
	 * Same shape mirrored: the arc on the bottom-left oval runs from 90° at its bottom point to
	 * 180° at its left point.
	 */
	private void drawBottomLeftCorner(Canvas canvas) {
		Path bottomLeftPath = new Path();
		bottomLeftPath.moveTo(0, getHeight() - cornerRadiusY);
		bottomLeftPath.lineTo(0, getHeight());
		bottomLeftPath.lineTo(cornerRadiusX, getHeight());
		RectF rectF = new RectF(0, getHeight() - cornerRadiusY * 2, 0
				+ cornerRadiusX * 2, getHeight());
		bottomLeftPath.arcTo(rectF, 90, 90);
		bottomLeftPath.close();

		canvas.drawPath(bottomLeftPath, cornerPaint);
	}

	/**
	 * The arc runs from 0° at the oval's right point to 90° at its bottom point.
	 */
	private void drawBottomRightCorner(Canvas canvas) {
		Path bottomRightPath = new Path();
		bottomRightPath.moveTo(getWidth() - cornerRadiusX, getHeight());
		bottomRightPath.lineTo(getWidth(), getHeight());
		bottomRightPath.lineTo(getWidth(), getHeight() - cornerRadiusY);
		RectF rectF = new RectF(getWidth() - cornerRadiusX * 2, getHeight()
				- cornerRadiusY * 2, getWidth(), getHeight());
		bottomRightPath.arcTo(rectF, 0, 90);
		bottomRightPath.close();

		canvas.drawPath(bottomRightPath, cornerPaint);
	}

	/**
	 * The arc runs from -90° at the oval's top point to 0° at its right point.
	 */
	private void drawTopRightCorner(Canvas canvas) {
		Path topRightPath = new Path();
		topRightPath.moveTo(getWidth(), cornerRadiusY);
		topRightPath.lineTo(getWidth(), 0);
		topRightPath.lineTo(getWidth() - cornerRadiusX, 0);
		RectF rectF = new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(),
				0 + cornerRadiusY * 2);
		topRightPath.arcTo(rectF, -90, 90);
		topRightPath.close();

		canvas.drawPath(topRightPath, cornerPaint);
	}
}
