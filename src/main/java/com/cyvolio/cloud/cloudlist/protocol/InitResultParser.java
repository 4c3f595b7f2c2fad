/*
 * Reads the list-opening reply's JSON into an InitListResponse that holds only its rtn code; a
 * reply without an integer rtn throws JSONException.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

public final class InitResultParser extends JsonParser {
	@Override
	public Object parse(JSONObject response) throws JSONException {
		InitListResponse result = new InitListResponse();
		result.rtn = response.getInt("rtn");
		return result;
	}
}
