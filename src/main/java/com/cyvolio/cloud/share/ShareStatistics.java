package com.cyvolio.cloud.share;

import android.content.Context;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

/**
 * Reports the Weibo share screen's events to the share stat server: a closed screen, an account
 * bind (authorization) and a share, each with its result (0 done, 1 failed).
 */
public final class ShareStatistics {
    static final String STAT_URL = "http://stat.share.example/weibo_share";

    private static ShareStatistics instance;
    private final String packageName;

    private ShareStatistics(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized ShareStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new ShareStatistics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The user left the share screen. */
    public void sendActionStatistics() {
        send("event=close");
    }

    /** An authorization for platform action (2 Sina) ended with result. */
    public void sendBindStatistics(int action, int result) {
        send("event=bind&action=" + action + "&result=" + result);
    }

    /** A share to platform (1 Tencent, 2 Sina) ended with result. */
    public void reportShareResult(int platform, int result) {
        send("event=share&platform=" + platform + "&result=" + result);
    }

    private void send(String query) {
        BaseRequest request = new BaseRequest(null, null);
        request.httpRequest = new HttpRequest(STAT_URL + "?app=" + packageName + "&" + query);
        RequestQueue.getInstance().add(request);
    }
}
