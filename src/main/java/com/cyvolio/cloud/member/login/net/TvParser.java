/*
 * Reads one CinemaItem from the top level of a response object, giving empty-string or zero
 * defaults for missing keys. Non-zero end and succ values become true for isEnd and isSuccess, and
 * because only opt methods are used, a missing key does not throw.
 */
package com.cyvolio.cloud.member.login.net;

import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.CinemaItem;

public final class TvParser extends JsonParser {
	@Override
	public final Object parse(JSONObject json)
  {
		CinemaItem item = new CinemaItem();
    item.id = json.optString("id", "");
    item.name = json.optString("name", "");
    item.img = json.optString("img", "");
    item.url = json.optString("url", "");
    item.current = json.optInt("current", 0);
    if (json.optInt("end", 0) != 0) {
      item.isEnd = true;
    } else {
      item.isEnd = false;
    }
    item.detail = json.optString("detail", "");
    if (json.optInt("succ", 0) != 0) {
      item.isSuccess = true;
    } else {
      item.isSuccess = false;
    }
    item.progress = json.optString("progress", "");
    return item;
  }
}
