/*
 * Applies the session-continue interval from MobclickAgent online configuration when the
 * configuration arrives.
 */
package com.cyvolio.stat;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

final class OnlineConfigListener implements UmengOnlineConfigureListener {
    final UmengAgent owner;

    OnlineConfigListener(UmengAgent owner) {
        this.owner = owner;
    }

    @Override
    public final void onDataReceived(JSONObject config) {
        if (config != null) {
            // optLong returns 0 when the key is missing or not numeric, so 0 leaves the current
            // setting untouched.
            long millis = config.optLong("sessionContinueMillis");
            new StringBuilder("online configure sessionContinueMillis:").append(millis);
            if (millis != 0) {
                MobclickAgent.setSessionContinueMillis(millis);
            }
        }
    }
}
