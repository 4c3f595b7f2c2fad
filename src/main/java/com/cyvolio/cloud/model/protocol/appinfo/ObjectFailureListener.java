/*
 * Turns a failed object fetch into the caller's result message through
 * ObjectResultHandler.deliver.
 */
package com.cyvolio.cloud.model.protocol.appinfo;

import com.cyvolio.cloud.request.rest.ObjectRequest;

/** The fetch failed: the caller gets the code. */
public final class ObjectFailureListener implements ObjectRequest.FailureListener {

    final ObjectResultHandler request;

    public ObjectFailureListener(ObjectResultHandler request) {
        this.request = request;
    }

    @Override
    public void onFailure(int errorCode) {
        // A zero code would mean success to deliver, so it becomes -1.
        request.deliver(errorCode == 0 ? -1 : errorCode, null);
    }
}
