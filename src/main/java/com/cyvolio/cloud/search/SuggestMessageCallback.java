package com.cyvolio.cloud.search;

import android.os.Message;

import com.cyvolio.cloud.model.protocol.search.HotKeyWord;
import com.cyvolio.cloud.model.protocol.search.SearchSuggestion;
import com.cyvolio.cloud.model.protocol.search.SearchUrlBuilder;
import com.cyvolio.cloud.util.TaskEvents;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The big search page's messages: suggestions for the typed words (arg1 is the request's
 * sequence number), the recent searches shown while the box is empty (arg1 0 with the list), the
 * hot words (the first one becomes the box's hint) and the result page's reload.
 */
final class SuggestMessageCallback implements TaskEvents.MessageCallback {
	final BigSearchIndexActivity activity;

	SuggestMessageCallback(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SearchUrlBuilder.MSG_SUGGEST:
			activity.handleSuggestResponse(msg.arg1, (JSONObject) msg.obj);
			break;
		case BigSearchIndexActivity.MSG_SITE_HISTORY:
			if (msg.arg1 != 0 || activity.mTitleBar.searchEdit.getText().length() > 0) {
				break;
			}
			List<SearchSuggestion> recent = new ArrayList<SearchSuggestion>();
			for (SearchItem item : (List<SearchItem>) msg.obj) {
				recent.add(new SearchSuggestion(item.text, item.type, false));
			}
			activity.mSuggestions = recent;
			activity.mAdapter.setSuggestions(recent);
			break;
		case SearchUrlBuilder.MSG_HOT_WORDS:
			List<HotKeyWord> words = (List<HotKeyWord>) msg.obj;
			if (!words.isEmpty()) {
				activity.mTitleBar.searchEdit.setHint(words.get(0).getKey());
			}
			break;
		case 7001: // the page's REFRESH, sent on resume when a reload is due
			activity.mWebView.reload();
			break;
		default:
			break;
		}
	}
}
