package com.cyvolio.cloud.model.protocol.appinfo;

import com.cyvolio.cloud.request.rest.ObjectRequest;

/** Keeps the HTTP status of the answer for the message to the caller. */
public final class ObjectStatusListener implements ObjectRequest.StatusListener {

    final ObjectResultHandler request;

    public ObjectStatusListener(ObjectResultHandler request) {
        this.request = request;
    }

    @Override
    public void onStatus(int httpStatus) {
        request.httpStatus = httpStatus;
    }
}
