package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/** Stand-in for the Umeng SDK's online-configuration callback: told the configuration received. */
public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
