/*
 * Turns the address field's go, done or enter action into one submit call on the browser screen.
 */
package com.cyvolio.cloud.web;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's go (or enter) opens the typed address. */
final class UrlEditorActionListener implements TextView.OnEditorActionListener {
	final ThunderBrowserActivity activity;

	UrlEditorActionListener(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware enter sends a down and an up event, so any event that is not down is consumed
		// here and the address is submitted only once.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			activity.submitUrl();
			return true;
		}
		return false;
	}
}
