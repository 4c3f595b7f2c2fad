package com.cyvolio.cloud.search;

import android.view.View;
import android.widget.ListView;

import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.ui.SiteHistoryAdapter;

import java.util.List;

/**
 * The site list's selection events: a long press (dragMode) starts the multi-select with the
 * pressed site picked (the edit bar and the delete bar come in, the title bar goes); any other
 * event counts the picked sites again.
 */
final class TitleAnimationCallback implements HotDownloadUrlsActivity.SelectionListener {
	final HotDownloadUrlsActivity activity;

	TitleAnimationCallback(HotDownloadUrlsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(boolean isSwipe, int position, List<SiteHistory> histories, SiteHistoryAdapter adapter,
			ListView listView, boolean dragMode) {
		activity.siteHistoryAdapter = adapter;
		activity.listView = listView;
		if (dragMode && activity.editState == 1) {
			activity.editState = 2;
			adapter.unselectAll();
			adapter.getItem(position).selected = true;
			adapter.setEditState(2);
			activity.initAnimations();
			activity.titleBarLayout.setVisibility(View.GONE);
			activity.editBar.barView.setVisibility(View.VISIBLE);
			activity.deleteBottomLayout.setVisibility(View.VISIBLE);
			activity.editBar.barView.startAnimation(activity.bottomIn);
			activity.deleteBottomLayout.startAnimation(activity.deleteBarIn);
		}
		activity.selectCount = adapter.getSelectedItems().size();
		activity.editBar.updateSelectAllButton(activity.selectCount < adapter.getCount());
		activity.updateSelection(activity.selectCount);
	}
}
