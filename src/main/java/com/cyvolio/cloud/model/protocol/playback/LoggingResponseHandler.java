/*
 * AsyncResponseHandler subclass whose two overrides hand each success and failure on to the base
 * class with the arguments unchanged, so all result handling stays in the base handler.
 */
package com.cyvolio.cloud.model.protocol.playback;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

import org.apache.http.Header;

final class LoggingResponseHandler extends AsyncResponseHandler {

    @Override
    public final void onSuccess(int responseCode, Header[] headers,
            Object responseBody, Object command) {
        String tag = StatReporter2.TAG;
        new StringBuilder("onSuccess , responseCode = ").append(responseCode);
        super.onSuccess(responseCode, headers, responseBody, command);
    }

    @Override
    public final void onFailure(Throwable error, Object command) {
        String tag = StatReporter2.TAG;
        new StringBuilder("onSuccess , error = ").append(error);
        super.onFailure(error, command);
    }

}
