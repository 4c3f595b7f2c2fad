/*
 * Stand-in for the WeChat open SDK (another program's service, not served): it takes what the app
 * sends and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.tencent.mm.sdk.openapi;

/** Receives the requests and answers WeChat hands to the app. */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
