package com.cyvolio.cloud.cloudlist.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

/**
 * Reads a delete reply; the ids the request named are kept with it, so the list knows what went.
 */
public final class DeleteResultParser extends JsonParser {
	private final String recordIds;

	public DeleteResultParser(String recordIds) {
		this.recordIds = recordIds;
	}

	@Override
	public Object parse(JSONObject response) throws JSONException {
		DeleteRecordResponse result = new DeleteRecordResponse();
		result.rtn = response.getInt("rtn");
		result.recordIds = recordIds;
		return result;
	}
}
