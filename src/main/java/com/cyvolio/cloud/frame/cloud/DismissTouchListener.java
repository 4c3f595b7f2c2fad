/*
 * Touch listener on the filter popup's root view: any touch dismisses the popup, and returning
 * true consumes the event.
 */
package com.cyvolio.cloud.frame.cloud;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
	
	final CloudFragment fragment;
	
	DismissTouchListener(CloudFragment host) {
		fragment = host;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		fragment.dismissFilterPopup();
		return true;
	}
	
}
