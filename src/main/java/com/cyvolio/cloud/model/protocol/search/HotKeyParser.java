/*
 * Serves two roles. As the HttpRequest parser it returns the reply JSON as a string, so the
 * listener can cache that text unchanged. Later, parseWords turns such a string into HotKeyWord
 * objects built from each element's word, hot and url_v2 fields.
 */
package com.cyvolio.cloud.model.protocol.search;

import android.text.TextUtils;

import com.cyvolio.cloud.net.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotKeyParser extends JsonParser {
	private final String tag = HotKeyParser.class.getSimpleName();

	private final String wordsKey = "words";
	private final String wordKey = "word";
	private final String hotKey = "hot";
	private final String urlKey = "url_v2";

	@Override
	public Object parse(JSONObject json) {
		if (json != null)
			return json.toString();
		else
			return null;
	}

	public List<HotKeyWord> parseWords(String json) {
		List<HotKeyWord> dataList = null;
		try {
			// Null or empty input returns null before any parsing.
			if (TextUtils.isEmpty(json)) {
				return null;
			}

			JSONObject object = new JSONObject(json);
			JSONArray wordsArray = object.getJSONArray(wordsKey);
			if (wordsArray == null) {
				return null;
			}
			dataList = new ArrayList<HotKeyWord>();
			for (int i = 0; i < wordsArray.length(); i++) {
				JSONObject item = wordsArray.getJSONObject(i);
				HotKeyWord keyWord = new HotKeyWord(item.getString(wordKey),
						item.getInt(hotKey), item.getString(urlKey));

				dataList.add(keyWord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataList;
	}
}
