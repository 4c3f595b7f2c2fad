package com.cyvolio.cloud.member.login.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.ActivityItem;

public final class MovieListParser extends JsonParser {
	/**
	 * The list is a field, so each parseResponse call on one parser appends to the items of
	 * earlier calls and returns that same list.
	 */
	private final ArrayList<ActivityItem> movies = new ArrayList<ActivityItem>();

	@Override
	public final Object parse(JSONObject paramJSONObject)
			throws JSONException {
		// A missing or non-array "movie" key returns the list as it stands, never null.
		Object localObject = paramJSONObject.optJSONArray("movie");
		if (localObject == null)
			localObject = this.movies;
		else {
			int i = ((JSONArray) localObject).length();
			for (int j = 0; j < i; j++) {
				JSONObject localJSONObject = ((JSONArray) localObject)
						.getJSONObject(j);
				ActivityItem localActivityItem = new ActivityItem();
				localActivityItem.id = localJSONObject.optString("id", "");
				localActivityItem.name = localJSONObject.optString("name", "");
				localActivityItem.img = localJSONObject.optString("img", "");
				localActivityItem.detail = localJSONObject
						.optString("detail", "");
				localActivityItem.down = localJSONObject.optString("down", "");
				// is_updating defaults to 1 when absent, not 0.
				localActivityItem.isUpdating = localJSONObject.optInt("is_updating", 1);
				this.movies.add(localActivityItem);
			}
			localObject = this.movies;
		}
		return localObject;
	}
}
