/*
 * Completes a mark query when the HTTP layer answers, recording success or failure on the request
 * before its handler hears of it.
 */
package com.cyvolio.cloud.model.protocol.group.query;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/** Marks the request done or failed and posts 3106 with the parsed MarkResponse. */
public final class MarkResponseListener implements HttpCallback {
    final MarkRequest request;

    public MarkResponseListener(MarkRequest request) {
        this.request = request;
    }

    @Override
    public final void onResponse(int resultCode, Object result, Map<String, List<String>> headers, HttpRequest httpRequest) {
        // A zero result code gives status 3; any other gives 4.
        this.request.setStatus(resultCode == 0 ? 3 : 4);
        // arg1 carries the result code and arg2 is fixed at -1; obj is the result as passed,
        // whatever the code.
        this.request.handler.obtainMessage(3106, resultCode, -1, result).sendToTarget();
    }
}
