/*
 * Hands a transport error from the app store request to ResponseHandler.deliver as its code, with
 * no result.
 */
package com.cyvolio.cloud.model.protocol.appinfo;

import com.cyvolio.cloud.net.http.ErrorListener;

/** The app store could not be reached. */
public final class PackageInfoErrorListener implements ErrorListener {

    final ResponseHandler response;

    public PackageInfoErrorListener(ResponseHandler response) {
        this.response = response;
    }

    @Override
    public void onError(int errorCode) {
        response.deliver(errorCode, null);
    }
}
