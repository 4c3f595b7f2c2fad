/*
 * Hides the soft keyboard once a touch drags far enough vertically from where it went down.
 */
package com.cyvolio.cloud.web;

import android.view.MotionEvent;
import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;

/**
 * 滑动隐藏键盘
 */
final class ScrollKeyboardHideListener implements View.OnTouchListener {
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;
	
	/* 按下 */
	private float downY;

	ScrollKeyboardHideListener(SearchResultBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downY = event.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Distance counts in either direction. Going down at y=200 and moving to 260 gives
				// 60, which passes 50, and every later move past the threshold hides the keyboard
				// again.
				int deltaY = (int) Math.abs(event.getY() - downY);
				if (deltaY > 50) {
					DeviceInfo.hideSoftInput(activity.getBaseContext(), activity.mSearchInput);
				}
				break;
			}
			default: {
				break;
			}
		}
		// Returning false leaves the touch to the view, so scrolling still works.
		return false;
	}
}
