/*
 * Stand-in for the WeChat open SDK (another program's service, not served): it takes what the app
 * sends and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.tencent.mm.sdk.openapi;

/** Text content. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject() {
    }

    public WXTextObject(String text) {
        this.text = text;
    }

    @Override
    public int type() {
        return TYPE_TEXT;
    }

    @Override
    public boolean checkArgs() {
        return text != null && text.length() > 0 && text.length() <= 10240;
    }
}
