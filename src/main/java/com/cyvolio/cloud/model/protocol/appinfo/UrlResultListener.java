package com.cyvolio.cloud.model.protocol.appinfo;

import com.cyvolio.cloud.net.http.ResponseListener;

import org.apache.http.Header;

import java.nio.charset.StandardCharsets;

/** Hands on the text of a fetched address (a 2xx answer), or its status as the error. */
public final class UrlResultListener implements ResponseListener {

    final ResponseHandler response;

    public UrlResultListener(ResponseHandler response) {
        this.response = response;
    }

    @Override
    public void onResponse(int statusCode, Header[] headers, byte[] data) {
        if (statusCode >= 200 && statusCode < 300) {
            response.deliver(0, new String(data, StandardCharsets.UTF_8));
        } else {
            response.deliver(statusCode, null);
        }
    }
}
