package com.cyvolio.video.business.channel.util;

/**
 * Addresses of the channel service.
 */
public final class RequestUrl {

    public static final String HOST = "http://media.video.example/";
    /** The client name sent with channel requests. */
    public static final String CLIENT = "android";

    private RequestUrl() {
    }

    /** The full address of a service path (or of an address that is already full). */
    public static String buildUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return HOST + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** A list address with its first parameter joined by '?' (the pieces are joined with '&'). */
    public static String formatUrl(String url) {
        if (url.indexOf('?') < 0 && url.indexOf('&') >= 0) {
            int i = url.indexOf('&');
            return url.substring(0, i) + "?" + url.substring(i + 1);
        }
        return url;
    }

    /** The address as reported in statistics. */
    public static String getReportUrl(String url) {
        return buildUrl(formatUrl(url));
    }
}
