/*
 * Stand-in for the Weibo SDK classes the app kept under cloud.share.sina.net (another program's
 * service, not served): plain values and the callback the app implements.
 */
package com.cyvolio.cloud.share.sina.net;

/** A failed Weibo call. */
public class WeiboException extends Exception {
    private final int statusCode;

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
