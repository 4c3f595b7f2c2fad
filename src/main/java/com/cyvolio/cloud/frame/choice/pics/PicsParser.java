/*
 * Turns the "pics" array of a JSON object into a list of BannerItem. Entries of type "group" are
 * built with groupid and groupname, "detailpage" and "browser" entries with detailurl, and entries
 * of any other type are skipped.
 */
package com.cyvolio.cloud.frame.choice.pics;

import com.cyvolio.cloud.frame.choice.banner.BannerItem;
import com.cyvolio.cloud.net.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser for Banner JSON.
 *
 */
public final class PicsParser extends JsonParser {

	/**
	 * Parses banner images from JSON source.
	 * @param json the JSON source.
	 * @return a list of {@link BannerItem}.
	 */
	@Override
	public final Object parse(JSONObject json) {
		List<BannerItem> bannerItemList = new ArrayList<BannerItem>();

		// A missing required key or a non-object element throws, which ends the loop; the
		// exception is printed and the items read so far are returned, so entries after a bad one
		// are lost.
		try {
			JSONArray bannerArray = json.getJSONArray("pics");
			for (int i = 0; i < bannerArray.length(); i++) {
				JSONObject bannerObject = (JSONObject) bannerArray.get(i);
				String type = bannerObject.getString("type");
				String title = bannerObject.getString("title");
				String picUrl = bannerObject.getString("img");
				// Only "id" is optional: its absence does not throw, unlike the other keys.
				String id = bannerObject.optString("id");

				if ("group".equals(type)) {
					bannerItemList.add(new BannerItem(type, title, picUrl, //
							bannerObject.getString("groupid"), //
							bannerObject.getString("groupname"), id));
				} else if ("detailpage".equals(type) || "browser".equals(type)) {
					bannerItemList.add(new BannerItem(type, title, picUrl, //
							bannerObject.getString("detailurl"), id));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bannerItemList;
	}
}
