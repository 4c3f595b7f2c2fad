package com.cyvolio.cloud.search.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.search.HotWord;
import com.cyvolio.cloud.search.HotWordAdapter;
import com.cyvolio.cloud.search.SearchItem;
import com.cyvolio.cloud.search.util.HotWordRequest;
import com.cyvolio.cloud.util.TaskEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot tab's messages on the main thread: its search history (what 0, the list or none: the
 * history rows show its words or hide), the hot words (laid out as tappable words) and a failed
 * hot-word request (the hot sites are shown from the phone's copy instead).
 */
final class HotWordsHandler extends TaskEvents.MessageHandler {
	final SearchTabHotView view;

	HotWordsHandler(SearchTabHotView view) {
		this.view = view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			List<SearchItem> items = (List<SearchItem>) msg.obj;
			if (items == null || items.isEmpty()) {
				view.historyWords = null;
				view.historyRow.setVisibility(View.GONE);
				view.historyContainer.setVisibility(View.GONE);
				view.historyGrid.setVisibility(View.GONE);
				return;
			}
			List<String> words = new ArrayList<String>();
			for (SearchItem item : items) {
				words.add(item.text);
			}
			view.historyWords = words.toArray(new String[words.size()]);
			view.hotWordAdapter = new HotWordAdapter(view.context, words, view.searchCallback);
			view.historyGrid.setAdapter(view.hotWordAdapter);
			view.historyRow.setVisibility(View.VISIBLE);
			view.historyContainer.setVisibility(View.VISIBLE);
			view.historyGrid.setVisibility(View.VISIBLE);
			return;
		case HotWordRequest.MSG_LOADED:
			view.hotWords = (List<HotWord>) msg.obj;
			view.updateFlowLayout();
			return;
		case HotWordRequest.MSG_FAILED:
			view.requestSites(null, 3, view.hotSearchCallback);
			return;
		default:
			return;
		}
	}
}
