/*
 * Parses a top-level JSON array of strings into a keyword list, keeping array order.
 */
package com.cyvolio.video.business.search.po;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 热词列表
 */
public class SearchHotKeywordsPo extends SearchBasePo {
	public ArrayList<String> keywords;

	public static SearchHotKeywordsPo fromJson(final String json) {
		
		// Null or empty text returns null without parsing.
		if (json == null || json.length() == 0)
			return null;
		try {
			// Text that is not an array, or a failure on any element, is logged and returns null,
			// so one bad entry discards the whole list.
			JSONArray keywordArray = new JSONArray(json);
			if (keywordArray != null) {
				SearchHotKeywordsPo searchHotKeys = new SearchHotKeywordsPo();
				searchHotKeys.keywords = new ArrayList<String>();
				
				for (int i = 0; i < keywordArray.length(); i++) {
					searchHotKeys.keywords.add(keywordArray.getString(i));
				}
				return searchHotKeys;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
