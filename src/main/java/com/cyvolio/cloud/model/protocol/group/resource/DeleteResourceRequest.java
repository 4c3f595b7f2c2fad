package com.cyvolio.cloud.model.protocol.group.resource;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * Deleting a resource from a group; handler receives message 3109 from DeleteResourceListener.
 */
public final class DeleteResourceRequest extends BaseRequest {

    public DeleteResourceRequest(Handler handler, Object obj) {
        super(handler, obj);
    }
}
