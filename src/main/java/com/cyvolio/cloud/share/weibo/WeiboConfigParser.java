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
		// Decodes with the platform default charset and strips CRLF pairs. The stripped string is
		// returned, not the JSONObject.
		Object localObject = new String(content).replace("\r\n", "");
		StringBuilder localStringBuilder1 = new StringBuilder("json str is: ");
		localStringBuilder1.append(localObject);
		try
		{
			// Parsing here only validates the text.
			JSONObject localJSONObject1 = new JSONObject((String)localObject);
			JSONObject localJSONObject2 = localJSONObject1;
			StringBuilder localStringBuilder2 = new StringBuilder("json str is: ");
			localStringBuilder2.append(localJSONObject2.toString());
		}
		catch (JSONException localJSONException)
		{
			// Only this parser instance records 1000. WeiboConfigCallback reports -1 regardless.
			this.errorCode = 1000;
			localObject = null;
		}
		return localObject;
	}
}
