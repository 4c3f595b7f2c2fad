/*
 * Fills a SettingsResult from a settings response, reading the data object only when rtn is 0.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

public final class SettingsResultParser extends JsonParser {

	@Override
	public Object parse(JSONObject response) throws JSONException {
		SettingsResult result = new SettingsResult();
		result.returnCode = response.getInt("rtn");
		if (result.returnCode == 0) {
			JSONObject data = response.getJSONObject("data");
			if (data != null) {
				// Each key is read with a throwing getter. If any of the nine keys, including
				// prload as spelled, is absent, the parse ends in JSONException and no partial
				// result is returned.
				result.uid = data.getLong("uid");
				result.agreementAccepted = data.getBoolean("agreement");
				result.guideShown = data.getBoolean("guide");
				result.lastLoginTime = data.getLong("last_login_time");
				result.privateMode = data.getBoolean("private_mode");
				result.preload = data.getBoolean("prload");
				result.openSync = data.getBoolean("open_sync");
				result.sync = data.getBoolean("sync");
				result.stopSyncTime = data.getLong("stop_sync_time");
			}
		}

		return result;
	}
}
