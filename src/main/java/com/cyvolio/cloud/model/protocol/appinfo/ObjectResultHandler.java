package com.cyvolio.cloud.model.protocol.appinfo;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * A queued fetch of one JSON object: {@link #MSG_RESULT} with arg1 0 and the object, or arg1 the
 * failure code with the caller's task as obj; arg2 is the last HTTP status seen.
 */
public final class ObjectResultHandler extends BaseRequest {

    public static final int MSG_RESULT = 5002;

    int httpStatus;

    public ObjectResultHandler(Handler handler, Object task) {
        super(handler, task);
    }

    void deliver(int errorCode, Object result) {
        setStatus(errorCode == 0 ? STATUS_DONE : STATUS_FAILED);
        if (handler != null) {
            handler.obtainMessage(MSG_RESULT, errorCode, httpStatus, errorCode == 0 ? result : extra).sendToTarget();
        }
    }
}
