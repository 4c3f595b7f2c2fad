/*
 * Builds a LoginResult from a login response. The token given to the constructor is copied in
 * whatever rtn is, while uid and listReady are read only when rtn is 0.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

/*
 * 为拿到uid值
 */
public final class LoginResultParser extends JsonParser {

	private String token;

	public LoginResultParser(String token) {
		this.token = token;
	}

	@Override
	public Object parse(JSONObject response) throws JSONException {
		LoginResult result = new LoginResult();
		result.token = this.token;
		result.returnCode = (response.getInt("rtn"));
		if (result.returnCode == 0) {
			JSONObject data = response.getJSONObject("data");
			if (data != null) {
				result.uid = data.getLong("uid");
				// An absent list_ready reads as 0, so only 1 sets true.
				result.listReady = data.optInt("list_ready") == 1;
			}
		}

		return result;
	}
}
