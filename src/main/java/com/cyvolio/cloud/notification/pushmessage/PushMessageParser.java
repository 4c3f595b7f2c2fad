package com.cyvolio.cloud.notification.pushmessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageParser {

	/**
	 * parse the push message json string to a {@link PushMessage}.
	 * 
	 * @param jsonData A push message data, json format.
	 * @return return a PushMessage if parse successfully, otherwise, return null.
	 */
	public static PushMessage parse(String jsonData) {

		PushMessage pmsg = null;

		if (TextUtils.isEmpty(jsonData)) {
		} else {
			try {
				JSONObject json = new JSONObject(jsonData);
				pmsg = new PushMessage();
				pmsg.messageId = json.optString("messageId", "");
				pmsg.target = json.optString("target");
				pmsg.tab = json.optString("tab");
				pmsg.url = json.optString("url");
				pmsg.searchKey = json.optString("searchKey");
				pmsg.groupId = json.optString("groupId");
				pmsg.groupResourceId = json.optString("groupResourceId");
				pmsg.title = json.optString("title");
				pmsg.icon = json.optString("icon");
				pmsg.desc = json.optString("desc");
				pmsg.resName=json.optString("resName");

			} catch (JSONException e) {
			}
		}

		return  pmsg;
	}

}
