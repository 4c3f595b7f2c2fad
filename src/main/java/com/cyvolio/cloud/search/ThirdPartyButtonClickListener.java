/*
 * Opens a search of the key on another site, with the address prefix taken from the site's JSON
 * "url" field. The key is then recorded in the search history as typed words (type -1).
 */
package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.web.BrowserUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Searches the typed words on another site: its search address ("url") followed by the words. */
final class ThirdPartyButtonClickListener implements View.OnClickListener {
	final BigSearchIndexActivity activity;
	final JSONObject site;
	final String key;

	ThirdPartyButtonClickListener(BigSearchIndexActivity activity, JSONObject site, String key) {
		this.activity = activity;
		this.site = site;
		this.key = key;
	}

	@Override
	public void onClick(View v) {
		try {
			// The key is URL-encoded as UTF-8 and appended directly. For example, "a b" becomes
			// "a+b".
			String url = site.optString("url") + URLEncoder.encode(key, "UTF-8");
			BrowserUtil.getInstance().openSearch(activity, url, key, "third_party");
			// History is written only after the page is opened. An encoding exception skips both
			// steps.
			SearchHistory.getInstance().insert(key, System.currentTimeMillis(), -1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
