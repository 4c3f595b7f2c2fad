package com.cyvolio.cloud.search;

import com.cyvolio.cloud.device.DeviceInfo;

/** A word tapped on a tab (hot words, history, rankings) is searched. */
final class HotKeywordListener implements BigSearchIndexActivity.OnKeywordListener {
	final BigSearchIndexActivity activity;

	HotKeywordListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyword(String keyword) {
		DeviceInfo.hideSoftInput(activity, activity.mTitleBar.searchEdit);
		activity.doSearch(keyword, false, "hot_word", -1);
	}
}
