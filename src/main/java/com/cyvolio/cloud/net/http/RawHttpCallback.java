package com.cyvolio.cloud.net.http;

import java.util.List;
import java.util.Map;

/** Gets the raw answer of an {@link HttpRequest}: HTTP status, headers and body bytes. */
public interface RawHttpCallback {
    void onResponse(int httpStatus, Map<String, List<String>> headers, byte[] content);
}
