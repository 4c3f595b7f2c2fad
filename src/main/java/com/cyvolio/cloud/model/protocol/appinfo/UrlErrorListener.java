/*
 * Passes a transport error from a URL fetch to ResponseHandler.deliver as its code, with no
 * result.
 */
package com.cyvolio.cloud.model.protocol.appinfo;

import com.cyvolio.cloud.net.http.ErrorListener;

/** The fetched address could not be reached. */
public final class UrlErrorListener implements ErrorListener {

    final ResponseHandler response;

    public UrlErrorListener(ResponseHandler response) {
        this.response = response;
    }

    @Override
    public void onError(int errorCode) {
        response.deliver(errorCode, null);
    }
}
