/*
 * Parses a group-operation reply into a GroupOperaResult. On rtn 0 it reads five required integer
 * fields, and any missing one throws JSONException. Otherwise it reads only errorReason, which
 * becomes null when absent.
 */
package com.cyvolio.cloud.model.protocol.group2;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

public final class GroupOperaParser extends JsonParser {

	@Override
	public Object parse(JSONObject json) throws JSONException {
		GroupOperaResult result = new GroupOperaResult();
		result.returnCode = json.getInt("rtn");
		if (result.returnCode == 0) {
			result.operaType = json.getInt("operaType");
			result.memberStatus = json.getInt("memberStatus");
			result.operaResult = json.getInt("operaResult");
			result.manager = json.getInt("isManager");
			result.gagged = json.getInt("isGag");
		} else {
			try {
				result.errorReason = json.getString("errorReason");
			} catch (JSONException e) {
				result.errorReason = null;
			}
		}
		return result;
	}

}
