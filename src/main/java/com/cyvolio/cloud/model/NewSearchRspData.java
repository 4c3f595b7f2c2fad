/*
 * Builds a search response from JSON by reading rtn, since and count, and wraps every entry of
 * data.res_list in a single SiteInfo with a fixed site name.
 */
package com.cyvolio.cloud.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影视搜索结果
 */
public class NewSearchRspData extends SearchRspData {

	public static NewSearchRspData newInstance(JSONObject json) {
		if (json ==null) {
			return null;
		}
		NewSearchRspData moviesearch = new NewSearchRspData();

		moviesearch.rtnCode = json.optInt("rtn");

		JSONObject dataJson = json.optJSONObject("data");
		// Without a data object, the result carries only rtnCode.
		if (dataJson == null) {
			return moviesearch;
		}
		moviesearch.since = dataJson.optString("since");
		moviesearch.count = dataJson.optString("count");

		try {
			JSONArray resListJson = dataJson.getJSONArray("res_list");

			ArrayList<SearchRspData.SiteInfo.SiteResouceInfo> resList = null;
			if (resListJson != null) {
				resList = new ArrayList<SearchRspData.SiteInfo.SiteResouceInfo>();
				int len = resListJson.length();
				for (int i = 0; i < len; i++) {
					resList.add(SearchRspData.SiteInfo.SiteResouceInfo.fromJson(resListJson.getJSONObject(i)));
				}
				// siteList is assigned only after every element converts, so any JSONException,
				// including one for a missing res_list, leaves siteList untouched.
				moviesearch.siteList = new ArrayList<SearchRspData.SiteInfo>(1);
				SiteInfo siteInfo = new SiteInfo();
				siteInfo.resourceList = resList;
				siteInfo.siteName ="影视聚合";
				moviesearch.siteList.add(siteInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return moviesearch;
	}
}
