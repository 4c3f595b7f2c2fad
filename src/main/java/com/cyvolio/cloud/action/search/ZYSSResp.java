/*
 * Parses a JSON reply into a return code and movie data. Null, empty or unparsable input gives
 * null, and no field is validated, so data may be null.
 */
package com.cyvolio.cloud.action.search;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ZYSSResp {

	public static ZYSSResp newInstance(final String jsonString)
	{
		if(null == jsonString || 0 == jsonString.length())
		{
			return null;
		}

		ZYSSResp t = null;

		final Gson gson = new Gson();
		try
		{
			t = gson.fromJson(jsonString, ZYSSResp.class);
		}
		catch(final JsonSyntaxException e)
		{
			e.printStackTrace();
			return null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return t;
	}

	public int rtn;

	public ZIYSSMovieData data;
}
