/*
 * Stand-in for the Umeng social share SDK (another program's service, not served): it keeps what
 * the app sets up to share and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/** Which platforms the share panel offers, and the WeChat app id and link for the WeChat ones. */
public class SocializeConfig {
    private final EnumSet<SHARE_MEDIA> platforms =
            EnumSet.complementOf(EnumSet.of(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE));
    private String wxAppId;
    private String wxTargetUrl;
    private String wxCircleTargetUrl;

    public void removePlatform(SHARE_MEDIA... media) {
        platforms.removeAll(Arrays.asList(media));
    }

    public void supportWXPlatform(Context context, String appId, String targetUrl) {
        platforms.add(SHARE_MEDIA.WEIXIN);
        wxAppId = appId;
        wxTargetUrl = targetUrl;
    }

    public void supportWXCirclePlatform(Context context, String appId, String targetUrl) {
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        wxAppId = appId;
        wxCircleTargetUrl = targetUrl;
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<SHARE_MEDIA>(platforms);
    }

    public String getWXAppId() {
        return wxAppId;
    }

    public String getWXTargetUrl() {
        return wxTargetUrl;
    }

    public String getWXCircleTargetUrl() {
        return wxCircleTargetUrl;
    }
}
