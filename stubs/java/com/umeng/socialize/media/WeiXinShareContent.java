/*
 * Stand-in for the Umeng social share SDK (another program's service, not served): it keeps what
 * the app sets up to share and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.umeng.socialize.media;

/** A share to a WeChat friend. */
public class WeiXinShareContent extends BaseShareContent {
    public WeiXinShareContent(UMImage image) {
        super(image);
    }
}
