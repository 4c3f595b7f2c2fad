package com.cyvolio.cloud.model.protocol.appinfo;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * A queued request whose answer goes to the caller's handler: {@link #MSG_RESULT} with arg1 0 and
 * the parsed object, or arg1 the error code; extra is handed back as the message's second argument
 * holder (obj of a failure).
 */
public final class ResponseHandler extends BaseRequest {

    public static final int MSG_RESULT = 5001;

    public ResponseHandler(Handler handler, Object extra) {
        super(handler, extra);
    }

    void deliver(int errorCode, Object result) {
        setStatus(errorCode == 0 ? STATUS_DONE : STATUS_FAILED);
        if (handler != null) {
            handler.obtainMessage(MSG_RESULT, errorCode, 0, errorCode == 0 ? result : extra).sendToTarget();
        }
    }
}
