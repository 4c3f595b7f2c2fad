package com.cyvolio.cloud.net.http;

import java.util.List;
import java.util.Map;

/**
 * Told once when an {@link HttpRequest} ends. code is 0 when the server answered 2xx and the parser
 * read the body; else the parser's errorCode, the HTTP status, or -1 when the server could not be
 * reached. result is what the parser made (the body text when there is no parser).
 */
public interface HttpCallback {
    void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest request);
}
