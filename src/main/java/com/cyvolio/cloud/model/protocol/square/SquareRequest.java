package com.cyvolio.cloud.model.protocol.square;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/** The square service request; its answer goes to the handler. */
public final class SquareRequest extends BaseRequest {

    public SquareRequest(Handler handler, Object extra) {
        super(handler, extra);
    }
}
