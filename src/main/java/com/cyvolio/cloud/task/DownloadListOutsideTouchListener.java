/*
 * Touch handler that closes the fragment's share popup when the user presses outside the touched
 * view.
 */
package com.cyvolio.cloud.task;

import android.view.MotionEvent;
import android.view.View;

final class DownloadListOutsideTouchListener implements View.OnTouchListener {
	private final DownloadListFragment fragment;

	DownloadListOutsideTouchListener(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Coordinates are relative to the view, so values below zero or at or past the width or
		// height lie outside. For a 200-wide view, x of 200 counts as outside.
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= view.getWidth()) || (y < 0) || (y >= view.getHeight())))
		{
			fragment.dismissSharePW();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			fragment.dismissSharePW();
			return true;
		}
		return false;
	}
}
