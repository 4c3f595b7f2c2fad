package com.cyvolio.cloud.search;

/**
 * A tab has built its views: the hot tab then loads its hot words and history, the hot-site tab
 * its sites; the ranking tab's pages load themselves when shown.
 */
final class TabInitListener implements BigSearchIndexActivity.OnInitTypeListener {
	final BigSearchIndexActivity activity;

	TabInitListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInitType(BigSearchIndexActivity.InitType initType) {
		switch (initType) {
		case initHot:
			activity.mSearchTabView.refresh();
			break;
		case initHistory:
		case initHotSite:
			activity.mHotSiteTabView.refresh();
			break;
		default:
			break;
		}
	}
}
