package com.cyvolio.cloud.search;

import android.view.MotionEvent;
import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;

/** Touching the suggestion list puts the keyboard away; the list still gets the touch. */
final class RelativeListTouchListener implements View.OnTouchListener {
	final BigSearchIndexActivity activity;

	RelativeListTouchListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DeviceInfo.hideSoftInput(activity, activity.mTitleBar.searchEdit);
		return false;
	}
}
