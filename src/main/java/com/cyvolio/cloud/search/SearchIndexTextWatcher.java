package com.cyvolio.cloud.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The search box's text: the clear button shows while there is text; typed words ask for
 * suggestions, an emptied box shows the history.
 */
final class SearchIndexTextWatcher implements TextWatcher {
	final SearchIndexActivity activity;

	SearchIndexTextWatcher(SearchIndexActivity activity, byte b) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String key = editable.toString();
		activity.clearButton.setVisibility(key.length() == 0 ? View.GONE : View.VISIBLE);
		if (!activity.searchEdit.isFocused()) {
			return;
		}
		if (key.length() == 0) {
			SearchIndexActivity.loadHistoryRecords(activity);
		} else {
			SearchIndexActivity.loadRelativeData(activity, key);
		}
	}
}
