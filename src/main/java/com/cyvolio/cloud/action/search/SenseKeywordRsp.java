package com.cyvolio.cloud.action.search;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The words the friend service suggests for what was typed (keyword), with its rtn_code. */
public class SenseKeywordRsp {

	public int rtnCode;
	public String keyword;
	public ArrayList<String> keywords = new ArrayList<String>();

	/** Null for no JSON; a missing list is an empty one. */
	public static SenseKeywordRsp fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		SenseKeywordRsp rsp = new SenseKeywordRsp();
		rsp.rtnCode = json.optInt("rtn_code", -1);
		rsp.keyword = json.optString("keyword", null);
		JSONArray list = json.optJSONArray("keywords");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				rsp.keywords.add(list.optString(i));
			}
		}
		return rsp;
	}
}
