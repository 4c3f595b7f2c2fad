package com.cyvolio.cloud.wxapi;

/** Start-up of the WeChat link: registers the app with WeChat when WeChat is there. */
public final class WechatHelper {
    private WechatHelper() {
    }

    public static void init() {
        if (!WXUtils.isAppRegistered()) {
            WXUtils.registerApp();
        }
    }
}
