/*
 * A search button click shows the suggestion layout, then requests suggestions for non-empty input
 * or loads the search history when the input is empty.
 */
package com.cyvolio.cloud.web;

import android.view.View;

/* 搜索按钮监听器 */
final class SearchClickListener implements View.OnClickListener {
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;

	SearchClickListener(SearchResultBrowserActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.mSuggestLayout.setVisibility(View.VISIBLE);
		String text = activity.mSearchInput.getText().toString();
		if ((text!=null && !"".equals(text))) {
			SearchResultBrowserActivity.requestSuggestions(activity, activity.mSearchInput.getText().toString());
			return;
		} else {
			SearchResultBrowserActivity.loadSearchHistory(activity);
			return;
		}
	}
}
