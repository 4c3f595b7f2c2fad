package com.cyvolio.cloud.net.http;

/** Told when an {@link HttpRequest} could not reach its server. */
public interface HttpFailCallback {
    void onFailure();
}
