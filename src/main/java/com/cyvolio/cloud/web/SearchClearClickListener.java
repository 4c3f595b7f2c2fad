/*
 * Handles the search button: it hides the suggestion list, reports stat 10004, hides the soft
 * keyboard, then starts a normal search with the input text.
 */
package com.cyvolio.cloud.web;

import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class SearchClearClickListener implements View.OnClickListener {
	final SearchResultBrowserActivity mActivity;

	SearchClearClickListener(SearchResultBrowserActivity searchResultBrowserActivity) {
		this.mActivity = searchResultBrowserActivity;
	}

	@Override
	public final void onClick(View view) {
		this.mActivity.mSuggestLayout.setVisibility(View.GONE);
		// 统计点击搜索按钮
		StatReporter2.reportTwoText(10004, null, null);
		DeviceInfo.hideSoftInput(this.mActivity.getApplicationContext(), this.mActivity.mSearchButton);
		// Empty or blank input is rejected inside startSearch, which shows a toast instead of
		// searching.
		SearchResultBrowserActivity.search(this.mActivity,
				this.mActivity.mSearchInput.getText().toString(), "normal");
	}
}
