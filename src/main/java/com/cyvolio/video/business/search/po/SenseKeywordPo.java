/*
 * Parses an auto-suggest reply into a return code, a total and the suggested strings from
 * "res_list", in array order.
 */
package com.cyvolio.video.business.search.po;

import com.cyvolio.video.framework.data.BasePo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动联想搜索，建议 搜索词数据PO
 */
public class SenseKeywordPo extends BasePo {

	/**
	 * Starts non-null and empty, so a reply without "res_list" still yields an empty list; parsing
	 * replaces it with a new list.
	 */
	public ArrayList<String> res_list = new ArrayList<String>();
	public int total;
	public int rtn;
	
	public static SenseKeywordPo newInstance(JSONObject json) {
		if (json == null)
			return null;

		SenseKeywordPo dataPo = new SenseKeywordPo();
		dataPo.total = json.optInt("total");
		dataPo.rtn = json.optInt("rtn");

		JSONArray jsonResList;
		try {
			// On a missing key the initial empty list stays; if an element fails, the entries read
			// before it remain.
			jsonResList = json.getJSONArray("res_list");
			if (jsonResList != null) {
				dataPo.res_list = new ArrayList<String>();
				int len = jsonResList.length();
				for (int i = 0; i < len; ++i) {
					String e = jsonResList.getString(i);
					dataPo.res_list.add(e);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return dataPo;
	}
}
