package com.cyvolio.cloud.util.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decodes the url-encoded text the servers and QR codes hand over, and reads stored HTTP header
 * blocks.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    /** UTF-8 url decoding; a malformed escape throws IllegalArgumentException. */
    public static String decode(String text) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        return URLDecoder.decode(text, "UTF-8");
    }

    /**
     * The fields of a stored report header, "name=value" pairs joined by '&' (a query string), as
     * a map in order; values are url-decoded, a pair without '=' is skipped.
     */
    public static Map<String, String> parseHeaders(String block) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        if (block == null) {
            return headers;
        }
        for (String pair : block.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // keep the raw value
                }
                headers.put(pair.substring(0, eq), value);
            }
        }
        return headers;
    }
}
