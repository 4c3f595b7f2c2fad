package com.cyvolio.cloud.net.http;

/** Told when a {@link UrlRequest} could not reach its server (code -1). */
public interface ErrorListener {
    void onError(int errorCode);
}
