package com.cyvolio.cloud.util.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads the urls the cloud services hand over: url-encoded text, and BT entries written as
 * bt://info-hash, which downloads take as magnet links.
 */
public final class UrlCodec {
    private UrlCodec() {
    }

    /** UTF-8 url decoding; a malformed escape throws IllegalArgumentException. */
    public static String decode(String url) throws UnsupportedEncodingException {
        return url == null ? null : URLDecoder.decode(url, "UTF-8");
    }

    /** bt://hash (a path after the hash is dropped) as magnet:?xt=urn:btih:hash; others as given. */
    public static String toBtUrl(String url) {
        if (url == null || !url.trim().toLowerCase().startsWith("bt://")) {
            return url;
        }
        String hash = url.trim().substring(5);
        int slash = hash.indexOf('/');
        if (slash >= 0) {
            hash = hash.substring(0, slash);
        }
        return "magnet:?xt=urn:btih:" + hash;
    }
}
