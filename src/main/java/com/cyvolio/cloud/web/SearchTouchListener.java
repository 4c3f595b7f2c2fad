/*
 * Marks a search as pending on every touch event, down, move and up alike, and returns false so
 * the view still handles the touch.
 */
package com.cyvolio.cloud.web;

import android.view.MotionEvent;
import android.view.View;

/* 标记 */
final class SearchTouchListener implements View.OnTouchListener {
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;

	SearchTouchListener(SearchResultBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.markSearchPending();
		return false;
	}
}
