/*
 * Stand-in for the Weibo SDK classes the app kept under cloud.share.sina.net (another program's
 * service, not served): plain values and the callback the app implements.
 */
package com.cyvolio.cloud.share.sina.net;

/** An error of the authorization page. */
public class DialogError extends Throwable {
    private final int errorCode;
    private final String failingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFailingUrl() {
        return failingUrl;
    }
}
