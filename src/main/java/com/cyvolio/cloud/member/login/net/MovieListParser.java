/*
 * Turns the "movie" array of a response object into ActivityItem entries, filling each missing key
 * with a default (empty strings, is_updating 1). Items are appended to a list owned by the parser
 * instance, and that same list is returned whether or not the array exists, so calling parse twice
 * on one instance returns the items of both calls.
 */
package com.cyvolio.cloud.member.login.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.ActivityItem;

public final class MovieListParser extends JsonParser {
	private final ArrayList<ActivityItem> movies = new ArrayList<ActivityItem>();

	@Override
	public final Object parse(JSONObject json)
			throws JSONException {
		Object result = json.optJSONArray("movie");
		if (result == null)
			result = this.movies;
		else {
			int i = ((JSONArray) result).length();
			for (int j = 0; j < i; j++) {
				JSONObject movieJson = ((JSONArray) result)
						.getJSONObject(j);
				ActivityItem item = new ActivityItem();
				item.id = movieJson.optString("id", "");
				item.name = movieJson.optString("name", "");
				item.img = movieJson.optString("img", "");
				item.detail = movieJson
						.optString("detail", "");
				item.down = movieJson.optString("down", "");
				item.isUpdating = movieJson.optInt("is_updating", 1);
				this.movies.add(item);
			}
			result = this.movies;
		}
		return result;
	}
}
