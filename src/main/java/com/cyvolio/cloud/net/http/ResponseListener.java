package com.cyvolio.cloud.net.http;

import org.apache.http.Header;

/** Gets the whole answer of a {@link UrlRequest}: status, headers and body. */
public interface ResponseListener {
    void onResponse(int statusCode, Header[] headers, byte[] data);
}
