/*
 * Stand-in for the WeChat open SDK (another program's service, not served): it takes what the app
 * sends and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.tencent.mm.sdk.openapi;

/** WeChat's answer to a request. */
public abstract class BaseResp {
    public static final class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_SENT_FAILED = -3;
        public static final int ERR_AUTH_DENIED = -4;
        public static final int ERR_UNSUPPORT = -5;

        private ErrCode() {
        }
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
