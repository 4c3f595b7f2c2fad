/*
 * Forwards every touch on the attached view to the auto-complete view's touch callback when one is
 * set, and always consumes the event.
 */
package com.cyvolio.cloud.web;

import android.view.MotionEvent;
import android.view.View;

final class AutoCompleteTouchListener implements View.OnTouchListener {
	final AutoCompleteView mAutoComplete;

	AutoCompleteTouchListener(AutoCompleteView autoCompleteView) {
		this.mAutoComplete = autoCompleteView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (this.mAutoComplete.mTouchCallback != null) {
			this.mAutoComplete.mTouchCallback.onTouched();
		}
		return true;
	}
}
