package com.cyvolio.cloud.member.login.net;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

public final class StatusParser extends JsonParser
{
	@Override
	public final Object parse(JSONObject json)
			throws JSONException
	{
		// Throws JSONException if "status" is missing or not a number.
		this.status = json.getInt("status");
		// A refused operation (non-zero status) reaches the callback as its error code.
		this.errorCode = this.status;
		return null;
	}
}
