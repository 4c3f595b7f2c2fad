/*
 * Holds a list of site names parsed from a JSON object's "site_list" array, on top of the cache
 * fields of `SearchBasePo`. `newInstance` parses it. `cloneMirror` makes a copy whose list is a
 * new `ArrayList`.
 */
package com.cyvolio.video.business.search.po;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceTopEngineListPo extends SearchBasePo{


	
	public ArrayList<String> site_list;//站点列表

	/**
	 * Copies the three base fields and the list entries into a fresh list, so adding to or
	 * removing from one list leaves the other unchanged. The source's site_list must be non-null,
	 * or addAll throws.
	 */
	public static AdviceTopEngineListPo cloneMirror(AdviceTopEngineListPo andother){
		AdviceTopEngineListPo clone = new AdviceTopEngineListPo();
		clone.if_modified_since = andother.if_modified_since;
		clone.updated_time = andother.updated_time;
		clone.isFromCache = andother.isFromCache; 
		clone.site_list = new ArrayList<String>();
		clone.site_list.addAll(andother.site_list);
		return clone;
	}
	
	/**
	 * Returns null when the text is not valid JSON or has no "site_list" array. Otherwise it
	 * returns the object with only the non-empty entries kept, so ["a", "", "b"] gives [a, b].
	 */
	public static AdviceTopEngineListPo newInstance(String json) {
		JSONObject jobj;
		try {
			jobj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		AdviceTopEngineListPo data = new AdviceTopEngineListPo();
		data.site_list = new ArrayList<String>();
		try {
			JSONArray array = jobj.getJSONArray("site_list");
			if(array != null){
				int le = array.length();
				for(int index = 0; index < le; index++){
					String item = array.optString(index, "");
					if(item != null && item.length() != 0){
						data.site_list.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}
	
}
