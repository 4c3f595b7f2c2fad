/*
 * Parses a search response wrapped in a "data" object into the SearchResponsePo shape, putting
 * every "res_list" item under one SiteInfo with a fixed site name. Unlike the parent parser, it
 * does not sort items and leaves maxFileSize at 0.
 */
package com.cyvolio.video.business.search.po;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchResponsePo extends SearchResponsePo {
	public static NewSearchResponsePo newInstance(JSONObject json) {
		if (json == null)
			return null;

		NewSearchResponsePo dataPo = new NewSearchResponsePo();
		// Reads "rtn" at the top level, while since and count come from the nested "data" object.
		dataPo.rtnCode = json.optInt("rtn");
		JSONObject data = json.optJSONObject("data");
		dataPo.since = data.optString("since");
		dataPo.count = data.optString("count");

		JSONArray jsonResList;
		try {
			// A missing "res_list" or a failing item is only logged. siteList is assigned after
			// the loop, so it stays null, while rtnCode, since and count are still set.
			jsonResList = data.getJSONArray("res_list");
			if (jsonResList != null) {
				final ArrayList<SiteInfo.SearchResultItemPo> resList = new ArrayList<SiteInfo.SearchResultItemPo>();
				int len = jsonResList.length();
				for (int i = 0; i < len; ++i) {
					JSONObject jsResource = jsonResList.getJSONObject(i);
					SiteInfo.SearchResultItemPo e = SiteInfo.SearchResultItemPo
							.newInstance(jsResource);
					resList.add(e);
				}

				dataPo.siteList = new ArrayList<SiteInfo>(1);
				SiteInfo site = new SiteInfo();
				site.resources = resList;
				site.siteName = "影视聚合";
				dataPo.siteList.add(site);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return dataPo;
	}
}
