package com.cyvolio.video.business.player.util;

import android.os.Build;

import java.util.Locale;

/**
 * Addresses of the play servers: the user agent of their requests, and which
 * addresses the player can open.
 */
public class UrlUtil {

    private static final String[] PLAYABLE_SCHEMES = {"http://", "https://", "ftp://", "ed2k://", "thunder://", "magnet:?", "bt://"};

    /** The user agent the play requests send: the app and the phone it runs on. */
    public static String getUserAgent() {
        return "VideoPlayer/1.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** A magnet link, an ed2k link or the address of a media file. */
    public static boolean isVideoUrl(String url) {
        return com.cyvolio.video.support.util.UrlUtil.isVideoUrl(url);
    }

    /** An address of a scheme the player opens that names a video. */
    public static boolean isPlayableUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.US);
        for (String scheme : PLAYABLE_SCHEMES) {
            if (u.startsWith(scheme)) {
                return isVideoUrl(u) || u.startsWith("bt://");
            }
        }
        return false;
    }
}
