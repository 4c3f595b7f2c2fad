/*
 * Stand-in for the Umeng social share SDK (another program's service, not served): it keeps what
 * the app sets up to share and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.umeng.socialize.bean;

/** The platforms a share can go to. */
public enum SHARE_MEDIA {
    SINA, TENCENT, RENREN, DOUBAN, QZONE, QQ, EMAIL, SMS, WEIXIN, WEIXIN_CIRCLE
}
