/*
 * Stand-in for the Weibo SDK classes the app kept under cloud.share.sina.net (another program's
 * service, not served): plain values and the callback the app implements.
 */
package com.cyvolio.cloud.share.sina.net;

/** An OAuth token with its secret and expiry (absolute, in milliseconds). */
public class AccessToken implements java.io.Serializable {
    public String token;
    private final String secret;
    private long expiresAt;

    public AccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    /** Seconds from now, as Weibo gives them; an empty or malformed value means no expiry. */
    public void setExpiresIn(String expiresIn) {
        try {
            long seconds = Long.parseLong(expiresIn);
            expiresAt = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
        } catch (NumberFormatException e) {
            expiresAt = 0;
        }
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0
                && (expiresAt == 0 || System.currentTimeMillis() < expiresAt);
    }
}
