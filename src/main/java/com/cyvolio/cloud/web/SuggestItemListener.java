/*
 * Puts the chosen suggestion into the address bar, then submits it the same way as an address the
 * user typed.
 */
package com.cyvolio.cloud.web;

/** A chosen address suggestion is opened. */
final class SuggestItemListener implements AutoCompleteView.OnSuggestItemListener {
	final ThunderBrowserActivity activity;

	SuggestItemListener(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuggestItem(String url) {
		activity.urlEditText.setText(url);
		activity.submitUrl();
	}
}
