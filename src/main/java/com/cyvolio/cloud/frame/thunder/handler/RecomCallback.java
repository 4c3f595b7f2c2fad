/*
 * Forwards the personal recommendation reply, cast to HomeDataResult, to the owner's handler under
 * a fixed message code. It then sets the owner's status to 3 on success or 4 on failure.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

final class RecomCallback implements HttpCallback {
    final int msgWhat = 942891;
    final RecomRequest owner;

    RecomCallback(RecomRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(int statusCode, Object result,
            Map<String, List<String>> headers, HttpRequest request) {
        int postAction;
        if (statusCode == 0) {
            // The cast throws ClassCastException if the parser returned another type; a null
            // result passes through.
            HomeDataResult dataResult = (HomeDataResult) result;
            RecomRequest.postMessage(owner, msgWhat, -1, -1, dataResult);
            postAction = 3;
        } else {
            RecomRequest.postMessage(owner, msgWhat, -1, -1, null);
            postAction = 4;
        }
        owner.setStatus(postAction);
    }
}
