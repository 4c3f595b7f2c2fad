package com.cyvolio.cloud.net.http;

import org.apache.http.Header;

/**
 * Receives the answer of an {@link AsyncHttpClient} call on the main thread. content is the body as
 * text; extras is the tag the caller handed in with the request.
 */
public abstract class AsyncResponseHandler {

    /** The last answer's status, or -1 after a failure. */
    protected int lastStatus;

    public void onSuccess(int statusCode, Header[] headers, Object content, Object extras) {
        lastStatus = statusCode;
    }

    public void onFailure(Throwable error, Object extras) {
        lastStatus = -1;
    }
}
