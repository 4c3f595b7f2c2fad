/*
 * Stand-in for the WeChat open SDK (another program's service, not served): it takes what the app
 * sends and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.tencent.mm.sdk.openapi;

/** Sends a message to a WeChat chat or to the timeline. */
public final class SendMessageToWX {
    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return message != null && message.checkArgs();
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
