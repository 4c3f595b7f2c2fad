package com.cyvolio.cloud.model.protocol.evc;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/** A queued fetch of the EVC configuration; the answer goes to the handler as {@link #MSG_RESULT}. */
public final class EvcResponseHandler extends BaseRequest {

    public static final int MSG_RESULT = 5004;

    public EvcResponseHandler(Handler handler) {
        super(handler, null);
    }
}
