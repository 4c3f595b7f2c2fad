/*
 * Bridges HttpRequest's raw callbacks to two listeners. The constructor installs both callbacks,
 * and each reads its listener field only when it fires, so the listeners can be set after
 * construction, and a null one quietly drops the event. toHeaders flattens the header map into the
 * array that ResponseListener takes.
 */
package com.cyvolio.cloud.net.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A GET whose answer, whatever its status (a 304 too), goes to a {@link ResponseListener} with its
 * headers; a server out of reach goes to the {@link ErrorListener}.
 */
public class UrlRequest extends HttpRequest {

    private ErrorListener errorListener;
    private ResponseListener responseListener;

    public UrlRequest(String url) {
        super(url);
        setResponseCallback(new RawHttpCallback() {
            @Override
            public void onResponse(int httpStatus, Map<String, List<String>> headers, byte[] content) {
                if (responseListener != null) {
                    responseListener.onResponse(httpStatus, toHeaders(headers), content);
                }
            }
        });
        setFailCallback(new HttpFailCallback() {
            @Override
            public void onFailure() {
                if (errorListener != null) {
                    errorListener.onError(ERROR_NETWORK);
                }
            }
        });
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * Makes one BasicHeader per value, so {"Set-Cookie": ["a", "b"]} gives two headers named
     * Set-Cookie. A null map gives an empty array, never null.
     */
    static Header[] toHeaders(Map<String, List<String>> headers) {
        List<Header> list = new ArrayList<Header>();
        if (headers != null) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                // An entry whose key is null is dropped.
                if (h.getKey() != null) {
                    for (String v : h.getValue()) {
                        list.add(new BasicHeader(h.getKey(), v));
                    }
                }
            }
        }
        return list.toArray(new Header[0]);
    }
}
