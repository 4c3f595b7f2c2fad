/*
 * Clears the input hint on both focus gain and loss. On gain it shows the search history for empty
 * text or suggestions for the current text.
 */
package com.cyvolio.cloud.web;

import android.view.View;

/* 创建焦点变化监听 */
final class SearchFocusChangeListener implements View.OnFocusChangeListener {
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;

	SearchFocusChangeListener(SearchResultBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.mSearchInput.setHint("");
			if ("".equals(activity.mSearchInput.getText().toString())) {
				SearchResultBrowserActivity.loadSearchHistory(activity);
			} else {
				SearchResultBrowserActivity.requestSuggestions(activity, activity.mSearchInput.getText()
						.toString());
			}
		} else {
			activity.mSearchInput.setHint("");
		}
	}
}
