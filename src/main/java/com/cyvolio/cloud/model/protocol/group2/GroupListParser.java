/*
 * Turns a group-list reply into a GroupListResult. The return code and super flag are read first,
 * then either the group entries (code 0) or the error reason (any other code). Each array element
 * becomes an AdEntry holding the group ID, the isAdmin value and the isGag value.
 */
package com.cyvolio.cloud.model.protocol.group2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.protocol.group3.AdEntry;

public final class GroupListParser extends JsonParser {

	@Override
	public Object parse(JSONObject json) throws JSONException {
		GroupListResult result = new GroupListResult();
		// Both rtn and isSuper are read with getInt before the code is checked, so a reply missing
		// either one throws JSONException even when it reports a failure.
		result.returnCode = json.getInt("rtn");
		result.superGroup = json.getInt("isSuper");
		if (result.returnCode == 0) {
			JSONArray array = null;
			try {
				array = json.getJSONArray("groupList");
			} catch (Exception e) {
				result.groupList = null;
			}
			// An empty array also leaves groupList null, so callers get null both when the list is
			// absent and when it is empty.
			if (array != null && array.length() > 0) {
				result.groupList = new ArrayList<AdEntry>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = array.getJSONObject(i);
					AdEntry entry = new AdEntry();
					entry.adId = j.getLong("groupID");
					entry.status = j.getInt("isAdmin");
					entry.isGag = j.getInt("isGag");
					result.groupList.add(entry);
				}
			}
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
