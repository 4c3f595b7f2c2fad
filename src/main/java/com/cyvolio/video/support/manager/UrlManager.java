package com.cyvolio.video.support.manager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Addresses of the video search service's requests. */
public final class UrlManager {

    public static final String SEARCH_HOST = "http://search.video.example/";

    private UrlManager() {
    }

    /** Where the links found by a search are sent to be checked. */
    public static String getUrlValidationUrl() {
        return SEARCH_HOST + "url/validate";
    }

    /** Keywords that start with the typed text, at most count of them. */
    public static String getSenseKeywordUrl(String keyword, int count) {
        String encoded;
        try {
            encoded = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = keyword;
        }
        return SEARCH_HOST + "suggest?keyword=" + encoded + "&size=" + count;
    }
}
