/*
 * Reacts after every edit of the search input. Emptying it cancels the pending suggestion request,
 * hides the cancel button, clears and hides suggestions and loads the history. Any non-empty text
 * shows the cancel button and requests suggestions for the full text on each change.
 */
package com.cyvolio.cloud.web;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cyvolio.cloud.net.RequestQueue;

/* 搜索输入框按钮监听 */
final class SearchTextWatcher implements TextWatcher {
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;

	private SearchTextWatcher(SearchResultBrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored and only selects this package-visible constructor.
	 */
	SearchTextWatcher(SearchResultBrowserActivity activity, byte b) {
		this(activity);
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String input = s.toString();
		if (TextUtils.isEmpty(input)) {
			// Stops the in-flight suggestion request identified by mRequestId.
			RequestQueue.getInstance().cancel(activity.mRequestId);
			activity.mCancelButton.setVisibility(View.GONE);

			activity.mSuggestAdapter.setItems(null);
			activity.mSuggestLayout.setVisibility(View.GONE);

			SearchResultBrowserActivity.loadSearchHistory(activity);
		} else {
			activity.mCancelButton.setVisibility(View.VISIBLE);
			SearchResultBrowserActivity.requestSuggestions(activity, input);
		}
	}
}
