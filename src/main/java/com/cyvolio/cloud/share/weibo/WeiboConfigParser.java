/*
 * Checks that the config response parses as JSON, but hands callers the cleaned text string rather
 * than a JSONObject, so they must parse it again to read fields.
 */
package com.cyvolio.cloud.share.weibo;

import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboConfigParser
    extends JsonParser
{
	@Override
	public final Object parse(JSONObject json)
	{
		return json;
	}

	// Returns the response text if it is valid JSON, otherwise null with error code 1000
	public final Object parseResponse(byte[] content)
	{
		// Only CRLF pairs are removed, so lone LF breaks remain; the bytes are decoded with the
		// platform default charset.
		Object text = new String(content).replace("\r\n", "");
		StringBuilder textLog = new StringBuilder("json str is: ");
		textLog.append(text);
		try
		{
			// The parsed object serves only as the validity check and for the log text.
			JSONObject json = new JSONObject((String)text);
			StringBuilder jsonLog = new StringBuilder("json str is: ");
			jsonLog.append(json.toString());
		}
		catch (JSONException e)
		{
			this.errorCode = 1000;
			text = null;
		}
		return text;
	}
}
