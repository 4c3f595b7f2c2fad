/*
 * Stand-in for the Weibo SDK classes the app kept under cloud.share.sina.net (another program's
 * service, not served): it takes what the app sends and answers as the app's callers expect.
 * Nothing is sent anywhere.
 */
package com.cyvolio.cloud.share.sina.net;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One Weibo service (Sina or Tencent): it grants tokens on authorization and keeps the statuses
 * posted with them. A status needs a token it granted that has not expired, text of 1 to 140
 * characters, and text other than the last status of that token.
 */
public final class Weibo {
    public static final int ERROR_TOKEN_EXPIRED = 21327;
    public static final int ERROR_TEXT_EMPTY = 20008;
    public static final int ERROR_TEXT_TOO_LONG = 20012;
    public static final int ERROR_REPEAT = 20019;
    /** Seconds a granted token lasts. */
    public static final long TOKEN_LIFETIME = 30L * 24 * 3600;

    /** A status the service took. */
    public static final class Status {
        public final String token;
        public final String text;
        public final String picturePath;

        Status(String token, String text, String picturePath) {
            this.token = token;
            this.text = text;
            this.picturePath = picturePath;
        }
    }

    private static final Map<Integer, Weibo> SERVICES = new HashMap<Integer, Weibo>();

    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, String> lastText = new HashMap<String, String>();
    private final List<Status> posted = new ArrayList<Status>();
    private boolean userRefuses;

    private Weibo() {
    }

    public static synchronized Weibo getInstance(int platform) {
        Weibo weibo = SERVICES.get(platform);
        if (weibo == null) {
            weibo = new Weibo();
            SERVICES.put(platform, weibo);
        }
        return weibo;
    }

    /** The user's answer on the authorization page: false cancels from now on. */
    public synchronized void setUserConsents(boolean consents) {
        userRefuses = !consents;
    }

    /** Authorizes the app: grants a token, or reports the user's cancel. */
    public void authorize(Activity activity, WeiboAuthListener listener) {
        String token;
        synchronized (this) {
            if (userRefuses) {
                token = null;
            } else {
                token = UUID.randomUUID().toString();
                tokens.put(token, System.currentTimeMillis() + TOKEN_LIFETIME * 1000);
            }
        }
        if (token == null) {
            listener.onAuthCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("expires_in", String.valueOf(TOKEN_LIFETIME));
        listener.onAuthComplete(values);
    }

    /** Ends every token granted so far, as their expiry would. */
    public synchronized void expireTokens() {
        for (Map.Entry<String, Long> entry : tokens.entrySet()) {
            entry.setValue(0L);
        }
    }

    /** Posts a status with an optional picture and returns its id. */
    public synchronized String update(AccessToken token, String text, String picturePath) throws WeiboException {
        Long expiresAt = token == null ? null : tokens.get(token.token);
        if (expiresAt == null || expiresAt < System.currentTimeMillis()) {
            throw new WeiboException("expired_token", ERROR_TOKEN_EXPIRED);
        }
        if (text == null || text.trim().length() == 0) {
            throw new WeiboException("text is empty", ERROR_TEXT_EMPTY);
        }
        if (text.length() > 140) {
            throw new WeiboException("text too long", ERROR_TEXT_TOO_LONG);
        }
        if (text.equals(lastText.get(token.token))) {
            throw new WeiboException("repeated weibo text", ERROR_REPEAT);
        }
        lastText.put(token.token, text);
        posted.add(new Status(token.token, text, picturePath));
        return String.valueOf(posted.size());
    }

    /** The statuses taken, oldest first. */
    public synchronized List<Status> posted() {
        return new ArrayList<Status>(posted);
    }
}
