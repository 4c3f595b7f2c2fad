/*
 * Handles the keyboard's action key on the search input: the keyboard is hidden for any action,
 * and only the search action starts a search.
 */
package com.cyvolio.cloud.web;

import android.view.KeyEvent;
import android.widget.TextView;

import com.cyvolio.cloud.device.DeviceInfo;

/* 搜索按钮监听器 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;

	SearchEditorActionListener(SearchResultBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView input, int imeOptions, KeyEvent event) {
		DeviceInfo.hideSoftInput(activity.getApplicationContext(), activity.mSearchButton);
		// 3 is EditorInfo.IME_ACTION_SEARCH. The search runs with source "normal" and returns true
		// to consume the action, while other actions return false and keep their default handling.
		if (3 == imeOptions ) {
			DeviceInfo.hideSoftInput(activity.getApplicationContext(), activity.mSearchButton);
			String keyWords = activity.mSearchInput.getText().toString();
			SearchResultBrowserActivity.search(activity, keyWords, "normal");
			return true;
		} else {
			return false;
		}
	}
}
