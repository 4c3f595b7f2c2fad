package com.cyvolio.cloud.search;

import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;
import com.cyvolio.cloud.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's messages: its history (20001: arg1 0 with the list in obj), suggestions for
 * the words typed (563344 with the list, 563345 failed; arg1 is the request's token) and the hot
 * words (563346 with the list, 563347 none).
 */
final class SearchIndexMessageHandler implements MessageListener {
	final SearchIndexActivity activity;

	SearchIndexMessageHandler(SearchIndexActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 20001:
			if (msg.arg1 != 0) {
				return;
			}
			activity.historyItems = (List<SearchItem>) msg.obj;
			activity.suggestionList.setAdapter(activity.historyAdapter);
			activity.historyAdapter.setItems(activity.historyItems);
			return;
		case 563344:
		case 563345:
			String key = activity.searchEdit.getText().toString();
			// only the answer to the latest request counts, and only while words are typed
			if (UrlUtil.isEmpty(key) || msg.arg1 != activity.searchToken) {
				return;
			}
			activity.suggestions = msg.what == 563344 && msg.obj != null
					? (List<HotKeyWord>) msg.obj : new ArrayList<HotKeyWord>();
			if (HotKeyWord.isThirdParty()) {
				HotKeyWord third = new HotKeyWord();
				third.markClicked();
				activity.suggestions.add(third);
			}
			activity.suggestionList.setAdapter(activity.suggestionAdapter);
			activity.suggestionAdapter.notifyDataSetChanged();
			return;
		case 563346:
			activity.hotKeys = (List<HotKeyWord>) msg.obj;
			// the bubbles show eight words at a time
			if (activity.hotKeys.size() < 8) {
				return;
			}
			activity.hotKeyView.setKeyWords(SearchIndexActivity.pickRandomHotKeys(activity));
			activity.hotKeyView.playEntranceAnimation();
			activity.hideView.setVisibility(View.VISIBLE);
			return;
		default:
			return;
		}
	}
}
