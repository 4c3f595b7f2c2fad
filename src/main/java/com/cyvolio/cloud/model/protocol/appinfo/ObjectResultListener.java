/*
 * Passes a fetched object to the caller through ObjectResultHandler.deliver.
 */
package com.cyvolio.cloud.model.protocol.appinfo;

import com.cyvolio.cloud.request.rest.ObjectRequest;

import org.json.JSONObject;

/** The fetched object goes to the caller. */
public final class ObjectResultListener implements ObjectRequest.ResultListener {

    final ObjectResultHandler request;

    public ObjectResultListener(ObjectResultHandler request) {
        this.request = request;
    }

    @Override
    public void onResult(JSONObject result) {
        // Code 0 marks the request done and sends the object as the message's obj.
        request.deliver(0, result);
    }
}
