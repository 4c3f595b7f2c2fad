/*
 * Handles the editor action of the big search page's box. Only the search action is taken: it
 * hides the keyboard and passes the box's text to the activity's doSearch.
 */
package com.cyvolio.cloud.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvolio.cloud.device.DeviceInfo;

/** The keyboard's search key searches the typed words. */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final BigSearchIndexActivity activity;

	SearchEditorActionListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false for other actions leaves them to the text view's default handling.
		if (actionId != EditorInfo.IME_ACTION_SEARCH) {
			return false;
		}
		DeviceInfo.hideSoftInput(activity, v);
		activity.doSearch(v.getText().toString(), false, "normal", -1);
		return true;
	}
}
