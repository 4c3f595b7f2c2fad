/*
 * Stand-in for the WeChat open SDK (another program's service, not served): it takes what the app
 * sends and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.tencent.mm.sdk.openapi;

/** The content of a message: text, web page or video. */
public class WXMediaMessage {
    public interface IMediaObject {
        int TYPE_TEXT = 1;
        int TYPE_URL = 5;
        int TYPE_VIDEO = 4;
        int TYPE_APPDATA = 7;

        int type();

        boolean checkArgs();
    }

    public int sdkVer;
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public final int getType() {
        return mediaObject == null ? 0 : mediaObject.type();
    }

    /** WeChat refuses a message without content, or with a thumbnail over 32 KB. */
    final boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs()
                && (thumbData == null || thumbData.length <= 32768);
    }
}
