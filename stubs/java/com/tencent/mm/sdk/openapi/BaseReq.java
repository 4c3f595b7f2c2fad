/*
 * Stand-in for the WeChat open SDK (another program's service, not served): it takes what the app
 * sends and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.tencent.mm.sdk.openapi;

/** A request passed between the app and WeChat. */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    /** True when the request carries what WeChat needs to act on it. */
    public abstract boolean checkArgs();
}
