/*
 * Builds a TvListResult from a response object: server_time (0 when missing) plus one CinemaItem
 * per entry of the "tv" array. A missing array gives an empty, non-null list. Each field falls
 * back to an empty string or zero when its key is absent, while getJSONObject throws JSONException
 * if an array entry is not an object.
 */
package com.cyvolio.cloud.member.login.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.CinemaItem;

public final class TvListParser extends JsonParser {
	@Override
	public final Object parse(JSONObject json)
			throws JSONException {
		TvListResult result = new TvListResult();
		result.tvs = new ArrayList<CinemaItem>();
		result.serverTime = json.optLong("server_time", 0L);
		JSONArray tvArray = json.optJSONArray("tv");
		if (tvArray != null) {
			int i = tvArray.length();
			for (int j = 0; j < i; j++) {
				JSONObject tvJson = tvArray.getJSONObject(j);
				CinemaItem item = new CinemaItem();
				item.id = tvJson.optString("id", "");
				item.name = tvJson.optString("name", "");
				item.img = tvJson.optString("img", "");
				item.url = tvJson.optString("url", "");
				item.current = tvJson.optInt("current", 0);
				// Any non-zero end value, for example 2, counts as ended.
				if (tvJson.optInt("end", 0) != 0) {
					item.isEnd = true;
				} else {
					item.isEnd = false;
				}
				item.detail = tvJson.optString("detail", "");
				item.progress = tvJson.optString("progress", "");
				item.recomTime = tvJson.optLong("recomtime", 0L);
				item.onTop = tvJson.optInt("ontop", 0);
				item.actors = tvJson.optString("actors", "");
				item.mark = tvJson.optString("mark", "");
				result.tvs.add(item);
			}
		}
		return result;
	}
}
