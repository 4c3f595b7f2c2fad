package com.cyvolio.cloud.request.rest;

import com.cyvolio.cloud.net.http.ResponseListener;
import com.cyvolio.cloud.net.http.UrlRequest;

/**
 * A GET of a JSON document: the answer goes to the listener handed in, which reads the body.
 * {@link #prepare()} completes the headers before the request is queued.
 */
public class JsonRequest extends UrlRequest {

    public JsonRequest(String url, ResponseListener listener) {
        super(url);
        setResponseListener(listener);
    }

    /** Asks for JSON unless the caller named another type. */
    public void prepare() {
        if (!headers.containsKey("Accept")) {
            addHeader("Accept", "application/json");
        }
    }
}
