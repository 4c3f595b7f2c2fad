package com.cyvolio.cloud.model.protocol.group.query;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * Asking the marks of a page of resources; handler receives message 3106 from
 * MarkResponseListener.
 */
public final class MarkRequest extends BaseRequest {

    public MarkRequest(Handler handler, Object obj) {
        super(handler, obj);
    }
}
