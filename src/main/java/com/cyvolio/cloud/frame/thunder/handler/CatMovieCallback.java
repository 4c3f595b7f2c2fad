/*
 * Relays a movie-list reply to the owning RecomRequest's handler under the message code the caller
 * chose. It then sets the request's status to 3 on success or 4 on failure.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

final class CatMovieCallback implements HttpCallback {
    final RecomRequest owner;
    final int what;
    
    CatMovieCallback(RecomRequest owner, int what) {
        this.owner = owner;
        this.what = what;
    }

    @Override
    public final void onResponse(int statusCode, Object result,
            Map<String, List<String>> headers, HttpRequest request) {
        int postAction;
        // A non-zero status still posts a message, with null as obj.
        if (statusCode == 0) {
            RecomRequest.postMessage(owner, what, -1, -1, result);
            postAction = 3;
        } else {
            RecomRequest.postMessage(owner, what, -1, -1, null);
            postAction = 4;
        }
        owner.setStatus(postAction);
    }
}
