/*
 * Hides the soft keyboard on any editor action from a text field. Returning false leaves the
 * action unhandled, so the platform's default handling still applies.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {

	final RegisterActivity activity;

	EditorActionListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
		RegisterActivity.hideKeyboard(this.activity, textview);
		return false;
	}
}
