package com.cyvolio.cloud.search;

import android.view.MotionEvent;
import android.view.View;

/** Touching the search box turns suggestions on and shows the cursor; the box still gets the touch. */
final class BigSearchEditTouchListener implements View.OnTouchListener {
	final BigSearchIndexActivity activity;

	BigSearchEditTouchListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.setSearching(true);
		activity.mTitleBar.searchEdit.setCursorVisible(true);
		return false;
	}
}
