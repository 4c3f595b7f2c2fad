/*
 * Completes a group-resource delete when the HTTP layer answers, recording the outcome on the
 * request before its handler learns it.
 */
package com.cyvolio.cloud.model.protocol.group.resource;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * Marks the delete request done or failed and posts 3109 with the parsed DeleteResourceResponse.
 */
public final class DeleteResourceListener implements HttpCallback {
    final DeleteResourceRequest request;

    public DeleteResourceListener(DeleteResourceRequest request) {
        this.request = request;
    }

    @Override
    public final void onResponse(int resultCode, Object result, Map<String, List<String>> headers, HttpRequest httpRequest) {
        // A zero result code gives status 3; any other gives 4.
        this.request.setStatus(resultCode == 0 ? 3 : 4);
        // arg1 is the result code and arg2 is fixed at -1; obj is the result as the HTTP layer
        // passed it, whatever the code.
        this.request.handler.obtainMessage(3109, resultCode, -1, result).sendToTarget();
    }
}
