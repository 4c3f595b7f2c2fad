package com.cyvolio.cloud.search;

import android.view.MotionEvent;
import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;

/** Touching the tabs' area puts the keyboard away; the tabs still get the touch. */
final class SearchTempMaskTouchListener implements View.OnTouchListener {
	final BigSearchIndexActivity activity;

	SearchTempMaskTouchListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DeviceInfo.hideSoftInput(activity, activity.mTitleBar.searchEdit);
		return false;
	}
}
