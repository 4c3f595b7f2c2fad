/*
 * HttpCallback that turns a request's error code into a status on the PlaybackRequest it was built
 * with.
 */
package com.cyvolio.cloud.model.protocol.playback;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

final class LoggingResultHandler implements HttpCallback {
    final PlaybackRequest request;

    LoggingResultHandler(PlaybackRequest request) {
        this.request = request;
    }

    @Override
    public final void onResponse(int errCode, Object o, Map<String, List<String>> map,
            HttpRequest httpRequest) {
        int status;
        // Example: errCode 0 sets status 3; any nonzero code, such as -1, sets status 4.
        if (errCode == 0) {
            status = 3;
        } else {
            status = 4;
        }
        new StringBuilder("status = ").append(status).append("; errCode = ")
                .append(errCode);
        this.request.setStatus(status);
    }

}
