/*
 * Stand-in for the Umeng social share SDK (another program's service, not served): it keeps what
 * the app sets up to share and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.umeng.socialize.media;

/** A share to the WeChat circle of friends. */
public class CircleShareContent extends BaseShareContent {
    public CircleShareContent(UMImage image) {
        super(image);
    }
}
