package com.cyvolio.cloud.member.login.net;

import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.CinemaItem;

public final class TvParser extends JsonParser {
	@Override
	public final Object parse(JSONObject paramJSONObject)
  {
		// Reads one item from the top-level object; missing fields become empty strings, 0 or
		// false.
		CinemaItem localCinemaItem = new CinemaItem();
    localCinemaItem.id = paramJSONObject.optString("id", "");
    localCinemaItem.name = paramJSONObject.optString("name", "");
    localCinemaItem.img = paramJSONObject.optString("img", "");
    localCinemaItem.url = paramJSONObject.optString("url", "");
    localCinemaItem.current = paramJSONObject.optInt("current", 0);
    if (paramJSONObject.optInt("end", 0) != 0) {
      localCinemaItem.isEnd = true;
    } else {
      localCinemaItem.isEnd = false;
    }
    localCinemaItem.detail = paramJSONObject.optString("detail", "");
    // Any nonzero "succ" means success; an absent key means failure.
    if (paramJSONObject.optInt("succ", 0) != 0) {
      localCinemaItem.isSuccess = true;
    } else {
      localCinemaItem.isSuccess = false;
    }
    localCinemaItem.progress = paramJSONObject.optString("progress", "");
    return localCinemaItem;
  }
}
