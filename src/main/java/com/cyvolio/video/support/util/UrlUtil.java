package com.cyvolio.video.support.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises the kinds of links a user can add: web urls, magnets, torrents, media files.
 */
public final class UrlUtil {

    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    private static final Pattern MAGNET_HASH = Pattern
            .compile("xt=urn:btih:([0-9a-zA-Z]{32,40})", Pattern.CASE_INSENSITIVE);
    private static final String[] MEDIA = {".mp4", ".mkv", ".avi", ".rmvb", ".rm", ".flv",
            ".wmv", ".mov", ".3gp", ".ts", ".m3u8", ".mpg", ".mpeg", ".f4v", ".webm"};

    private UrlUtil() {
    }

    public static boolean hasScheme(String url) {
        return url != null && SCHEME.matcher(url.trim()).matches();
    }

    /** http(s), ftp, thunder, ed2k and magnet links. */
    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.US);
        return u.startsWith("http://") || u.startsWith("https://") || u.startsWith("ftp://")
                || u.startsWith("thunder://") || u.startsWith("ed2k://") || u.startsWith("magnet:?");
    }

    public static boolean isTorrentUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.US).endsWith(".torrent");
    }

    public static boolean hasMediaExtension(String fileName) {
        if (fileName == null) {
            return false;
        }
        String f = fileName.toLowerCase(Locale.US);
        int q = f.indexOf('?');
        if (q >= 0) {
            f = f.substring(0, q);
        }
        for (String ext : MEDIA) {
            if (f.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** A magnet link, an ed2k link or a url of a media file. */
    public static boolean isVideoUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.US);
        return u.startsWith("magnet:?") || u.startsWith("ed2k://") || hasMediaExtension(u);
    }

    /** The info hash (upper case) of a magnet link, or null. */
    public static String getMagnetHash(String magnet) {
        if (magnet == null) {
            return null;
        }
        Matcher m = MAGNET_HASH.matcher(magnet);
        return m.find() ? m.group(1).toUpperCase(Locale.US) : null;
    }
}
