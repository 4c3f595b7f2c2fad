/*
 * A synchronous HTTP client whose failure hook ignores the error and response body and returns
 * null.
 */
package com.cyvolio.common.member3rd.base;

import com.cyvolio.common.httpclient.SyncHttpClient;

public class XlkSynHttpClient extends SyncHttpClient {

    @Override
    public String onRequestFailed(Throwable error, byte[] responseBody) {
        return null;
    }
}
