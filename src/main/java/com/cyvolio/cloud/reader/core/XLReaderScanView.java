package com.cyvolio.cloud.reader.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * The reading surface: its listener draws the page; a tap on the left third turns back, on the
 * right third forward, in the middle asks for the menu.
 */
public class XLReaderScanView extends View {

	public interface ScanListener {
		void onDrawPage(Canvas canvas);

		void onTurnPage(boolean next);

		void onTapMiddle();
	}

	private ScanListener listener;
	private int readMode;

	public XLReaderScanView(Context context) {
		super(context);
		setClickable(true);
		setReadMode(0, null);
	}

	public void setScanListener(ScanListener listener) {
		this.listener = listener;
	}

	/** 0 day, 1 night: the surface's background until a page is drawn over it. */
	public void setReadMode(int mode, Activity activity) {
		readMode = mode == 1 ? 1 : 0;
		setBackgroundColor(PageLoader.COLORS[readMode][0]);
	}

	public int getReadMode() {
		return readMode;
	}

	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (listener != null) {
			listener.onDrawPage(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float third = getWidth() / 3f;
			if (event.getX() < third) {
				listener.onTurnPage(false);
			} else if (event.getX() > 2 * third) {
				listener.onTurnPage(true);
			} else {
				listener.onTapMiddle();
			}
			return true;
		}
		return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
	}

	public void release() {
		listener = null;
	}
}
