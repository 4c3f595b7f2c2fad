/*
 * Ends an EVC configuration fetch: sets the request's status from the result code, then posts
 * MSG_RESULT to the request's handler when one was given.
 */
package com.cyvolio.cloud.model.protocol.evc;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/** Posts the configuration (arg1 0) or the error code to the caller's handler. */
public final class EvcResultListener implements HttpCallback {

    final EvcResponseHandler task;

    public EvcResultListener(EvcResponseHandler task) {
        this.task = task;
    }

    @Override
    public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest request) {
        task.setStatus(code == 0 ? EvcResponseHandler.STATUS_DONE : EvcResponseHandler.STATUS_FAILED);
        if (task.handler != null) {
            // Unlike the appinfo handlers, the result goes out as obj whatever the code, and arg2
            // is always 0.
            task.handler.obtainMessage(EvcResponseHandler.MSG_RESULT, code, 0, result).sendToTarget();
        }
    }
}
