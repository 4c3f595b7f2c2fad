package com.cyvolio.cloud.member.login.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.CinemaItem;

public final class TvListParser extends JsonParser {
	@Override
	public final Object parse(JSONObject paramJSONObject)
			throws JSONException {
		// Always returns a result with a non-null list; a missing "tv" array leaves it empty, and
		// a missing server_time gives 0.
		TvListResult localTvListResult = new TvListResult();
		localTvListResult.tvs = new ArrayList<CinemaItem>();
		localTvListResult.serverTime = paramJSONObject.optLong("server_time", 0L);
		JSONArray localJSONArray = paramJSONObject.optJSONArray("tv");
		if (localJSONArray != null) {
			int i = localJSONArray.length();
			for (int j = 0; j < i; j++) {
				// An entry that is not a JSON object throws JSONException and ends the whole
				// parse.
				JSONObject localJSONObject = localJSONArray.getJSONObject(j);
				CinemaItem localCinemaItem = new CinemaItem();
				localCinemaItem.id = localJSONObject.optString("id", "");
				localCinemaItem.name = localJSONObject.optString("name", "");
				localCinemaItem.img = localJSONObject.optString("img", "");
				localCinemaItem.url = localJSONObject.optString("url", "");
				localCinemaItem.current = localJSONObject.optInt("current", 0);
				// Any nonzero "end" marks the item finished; an absent key counts as not finished.
				if (localJSONObject.optInt("end", 0) != 0) {
					localCinemaItem.isEnd = true;
				} else {
					localCinemaItem.isEnd = false;
				}
				localCinemaItem.detail = localJSONObject.optString("detail", "");
				localCinemaItem.progress = localJSONObject.optString("progress", "");
				localCinemaItem.recomTime = localJSONObject.optLong("recomtime", 0L);
				localCinemaItem.onTop = localJSONObject.optInt("ontop", 0);
				localCinemaItem.actors = localJSONObject.optString("actors", "");
				localCinemaItem.mark = localJSONObject.optString("mark", "");
				localTvListResult.tvs.add(localCinemaItem);
			}
		}
		return localTvListResult;
	}
}
