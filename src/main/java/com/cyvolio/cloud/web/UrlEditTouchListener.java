package com.cyvolio.cloud.web;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the address bar starts editing the address of the page shown. */
final class UrlEditTouchListener implements View.OnTouchListener {
	final ThunderBrowserActivity activity;

	UrlEditTouchListener(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !activity.searchMode) {
			activity.enterUrlEditMode(activity.webView.getCurrentUrl());
		}
		return false;
	}
}
