/*
 * Draws the scanner overlay on top of the camera preview, sized from CameraManager's framing
 * rectangle. While scanning, it darkens the area outside the frame and outlines the frame. It adds
 * corner marks, an optional center cross and an optional vertical line, then schedules a redraw of
 * the frame area every 100 ms. After drawResultBitmap, the captured image is drawn inside the
 * frame and the redraw loop stops until something calls invalidate again.
 */
package com.cyvolio.cloud.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫描框
 * 
 */
public final class ViewfinderView extends View {
	// 透明度
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
	/**
	 * Static, so setShowCross affects every instance from its next draw.
	 */
	private static Boolean showCross = true;

	private float cornerAlpha = 0.8f; // 边框透明度 
	private float resultAlpha = 0.9f;
	private boolean laserEnabled = true; // 为 true 时不绘制激光线

	private final Paint paint;

	private final int cornerColor; // 扫描框边角颜色
	private final int cornerColorAlt;

	private final int maskColor; // 扫描框外遮罩颜色
	private final int resultColor; // 结果图片区域颜色
	private final int frameColor; // 边框颜色
	private final int borderColor;
	private final int laserColor; // 激光线颜色

	private int frameWidth; // 画布宽度
	private int scanPosition;

	private Bitmap resultBitmap; // 扫描结果
	private Collection<ResultPoint> possibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		cornerColor = resources.getColor(R.color.viewfinder_corner);
		borderColor = resources.getColor(R.color.viewfinder_border);
		cornerColorAlt = resources.getColor(R.color.viewfinder_corner);

		paint = new Paint();
		scanPosition = 0;
		possibleResultPoints = new HashSet<ResultPoint>(5);

	}

	public static void setShowCross(Boolean show) {
		showCross = show;
	}

	/** Shows the picture the code was read from over the scan frame. */
	public final void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public final void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		CameraManager frameProvider = CameraManager.get();
		Rect frame = frameProvider != null ? frameProvider.getFramingRect() : null;// 获取当前扫描区域
		// With no framing rectangle, nothing is drawn and no further redraw is scheduled.
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		frameWidth = width;

		final int centerY = frame.height() / 2 + frame.top;// 正中间的Y
		// Horizontal center of the whole canvas, while the vertical center is taken from the
		// frame.
		final int centerX = width / 2;// 正中间的X
		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Four bands cover the canvas around the frame, and the +1 keeps the frame's right and
		// bottom edge pixels inside. For a frame from 100,200 to 500,600, the bands are rows 0 to
		// 200, columns 0 to 100, columns 501 to the width, and rows 601 to the height.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(0xFF);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {

			// 绘制扫描框边框
			paint.setColor(frameColor);
			// Alpha is set after setColor, which replaces it; 0.8 gives 204 of 255.
			paint.setAlpha((int) (255 * cornerAlpha));

			// Each side is a line about 4 pixels thick, centred on the frame edge.
			canvas.drawRect(frame.left, frame.top - 2, frame.right + 1, frame.top + 2, paint);
			canvas.drawRect(frame.left - 2, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
			canvas.drawRect(frame.right - 2, frame.top, frame.right + 2, frame.bottom - 1, paint);
			canvas.drawRect(frame.left, frame.bottom - 2, frame.right + 1, frame.bottom + 2, paint);

			// 绘制中心+
			if (showCross) {
				// Two 50 by 4 bars form the cross.
				canvas.drawRect(centerX - 25, centerY - 2, centerX + 25, centerY + 2, paint);
				canvas.drawRect(centerX - 2, centerY - 25, centerX + 2, centerY + 25, paint);
				paint.setColor(cornerColor);
			} else {
				paint.setColor(cornerColorAlt);
			}

			// 绘制边角
			canvas.drawRect(frame.left - 4, frame.top - 4, frame.left + 40, frame.top + 4, paint);
			canvas.drawRect(frame.left - 4, frame.top - 4, frame.left + 4, frame.top + 40, paint);
			canvas.drawRect(frame.right - 40, frame.top - 4, frame.right + 4, frame.top + 4, paint);
			canvas.drawRect(frame.right - 4, frame.top - 4, frame.right + 4, frame.top + 40, paint);
			canvas.drawRect(frame.left - 4, frame.bottom - 40, frame.left + 4, frame.bottom + 4, paint);
			canvas.drawRect(frame.left - 4, frame.bottom - 4, frame.left + 40, frame.bottom + 4, paint);
			canvas.drawRect(frame.right - 40, frame.bottom - 4, frame.right + 4, frame.bottom + 4, paint);
			canvas.drawRect(frame.right - 4, frame.bottom - 40, frame.right + 4, frame.bottom + 4, paint);

			paint.setColor(laserColor);
			paint.setAlpha(0xFF);

			if (!laserEnabled) {
				// 激光线(竖线)
				int middle = (frame.right - frame.left) / 2 + frame.left;
				// The line is two pixels wide and ends 2 pixels above the frame bottom.
				canvas.drawRect(middle - 2, frame.top, middle, frame.bottom - 2, paint);
			}

			// Request another update at the animation interval, repainting only the framing rectangle.
			postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
		}
	}
}
