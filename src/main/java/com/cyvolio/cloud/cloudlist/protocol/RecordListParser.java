/*
 * Maps a get_list JSON response to a RecordListResult. rtn is always read; when it is 0, uid,
 * count and one RecordItem per element of the records array follow. With any other rtn, records
 * stays null.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

public final class RecordListParser extends JsonParser {

	@Override
	public Object parse(JSONObject response) throws JSONException {
		RecordListResult result = new RecordListResult();
		result.returnCode = (response.getInt("rtn"));
		if (result.returnCode == 0) {
			JSONObject data = response.getJSONObject("data");
			if (data != null) {
				result.uid = data.getLong("uid");
				result.count = data.getInt("count");
				JSONArray records = data.getJSONArray("records");
				if (records != null) {
					result.records = new ArrayList<RecordItem>();
					int len = records.length();
					// Every field is read with a throwing getter. One record missing any of cid,
					// ct, id, name, rtype, size, type or url aborts the whole parse with
					// JSONException.
					for (int i = 0; i < len; i++) {
						JSONObject object = records.getJSONObject(i);
						RecordItem item = new RecordItem();
						item.categoryId = object.getString("cid");
						item.createTime = object.getLong("ct");
						item.recordId = object.getString("id");
						item.name = object.getString("name");
						item.resourceType = object.getInt("rtype");
						item.size = object.getLong("size");
						item.fileType = object.getInt("type");
						item.url = object.getString("url");

						result.records.add(item);
					}
				}
			}
		}

		return result;
	}
}
