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

    /** "Name: value" lines (CRLF or LF) as a map, in order; lines without a colon are skipped. */
    public static Map<String, String> parseHeaders(String block) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        if (block == null) {
            return headers;
        }
        for (String line : block.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }
}
