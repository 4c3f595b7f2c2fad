/*
 * Turns a JSON response into a CountResult. uid and count are read only when rtn is 0; otherwise
 * they stay 0.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

public final class CountResultParser extends JsonParser {

	@Override
	public Object parse(JSONObject response) throws JSONException {
		CountResult result = new CountResult();
		// A missing or non-numeric rtn throws JSONException, and no result is returned.
		result.returnCode = response.getInt("rtn");
		if (result.returnCode == 0) {
			JSONObject data = response.getJSONObject("data");
			if (data != null) {
				result.uid = data.getLong("uid");
				result.count = data.getInt("count");
			}
		}

		return result;
	}
}
