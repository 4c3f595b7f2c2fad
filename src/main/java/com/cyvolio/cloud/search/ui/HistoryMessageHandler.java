package com.cyvolio.cloud.search.ui;

import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.BigSearchIndexActivity;
import com.cyvolio.cloud.util.TaskEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * The site list's records on the main thread: shown in the list (or the empty view when there are
 * none); the page is told of the list, its adapter and views, for its delete mode.
 */
final class HistoryMessageHandler extends TaskEvents.MessageHandler {
	final SearchTabHistoryView view;

	HistoryMessageHandler(SearchTabHistoryView view) {
		this.view = view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		view.records = msg.obj == null ? new ArrayList<SiteHistory>() : (List<SiteHistory>) msg.obj;
		boolean valid = !view.records.isEmpty();
		view.adapter = new SiteHistoryAdapter(view.context, R.layout.site_history_list_item,
				new ArrayList<SiteHistory>(view.records));
		HistoryItemListener listener = (HistoryItemListener) view.itemListener;
		view.adapter.setItemListener(listener);
		view.adapter.setActionListener(listener);
		view.historyList.setAdapter(view.adapter);
		view.historyList.setVisibility(valid ? View.VISIBLE : View.GONE);
		view.emptyView.setVisibility(valid ? View.GONE : View.VISIBLE);
		if (view.loadCallback != null) {
			view.loadCallback.onSiteHistoryLoaded(valid, BigSearchIndexActivity.TAB_HOT_SITE, view.records, view.adapter,
					view.historyList, view.emptyView, false);
		}
	}
}
