/*
 * Refreshes the browser screen's address suggestions after every edit of the address field.
 */
package com.cyvolio.cloud.web;

import android.text.Editable;
import android.text.TextWatcher;

/** While the address is edited, the suggestions follow the typed text. */
final class UrlTextWatcher implements TextWatcher {
	final ThunderBrowserActivity activity;

	UrlTextWatcher(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The two earlier callbacks stay empty, so each edit triggers exactly one refresh, after
		// the change is applied.
		activity.autoCompleteView.refresh();
	}
}
