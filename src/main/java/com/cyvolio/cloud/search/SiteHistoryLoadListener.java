package com.cyvolio.cloud.search;

import android.view.View;
import android.widget.ListView;

import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.ui.SiteHistoryAdapter;

import java.util.List;

/**
 * The hot-site tab's list: the page keeps its adapter, list and empty view for the delete mode.
 * In edit mode (a long press, or a row picked in it) the page shows the multi-select bars and the
 * count of picked sites.
 */
final class SiteHistoryLoadListener implements BigSearchIndexActivity.OnSiteHistoryListener {
	final BigSearchIndexActivity activity;

	SiteHistoryLoadListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSiteHistoryLoaded(boolean isvalid, int tab, List<SiteHistory> list, SiteHistoryAdapter siteHistoryAdapter,
			ListView siteHistoryListView, View emptyView, boolean isEditMode) {
		activity.mSiteHistoryAdapter = siteHistoryAdapter;
		activity.mSiteHistoryListView = siteHistoryListView;
		activity.mEmptyView = emptyView;
		if (!isvalid || !isEditMode) {
			return;
		}
		if (activity.mMode != 2) {
			activity.mMode = 2;
			activity.mIsEditMode = true;
			siteHistoryAdapter.setEditState(2);
			activity.initAnimations();
			activity.mLayoutTopNormal.setVisibility(View.GONE);
			activity.mDeleteBottomBar.barView.setVisibility(View.VISIBLE);
			activity.mDeleteBottomBar.barView.startAnimation(activity.mTitleBarInAnimation);
			activity.mFooterLayout.setVisibility(View.VISIBLE);
			activity.mFooterLayout.startAnimation(activity.mDeleteBarAnimationIn);
		}
		activity.mSelectCount = siteHistoryAdapter.getSelectedItems().size();
		activity.mDeleteBottomBar.updateSelectAllButton(activity.mSelectCount < siteHistoryAdapter.getCount());
		activity.updateSelectCount(activity.mSelectCount);
	}
}
