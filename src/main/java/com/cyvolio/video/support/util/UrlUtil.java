/*
 * Classifies user-entered link text using plain string tests and two regular expressions. Scheme
 * prefixes identify web, ftp, thunder, ed2k and magnet links, a suffix identifies torrents, a list
 * of file extensions identifies media, and substring markers identify how a sniffed video is
 * labelled. Every public check is static and treats null as a non-match. The link checks trim and
 * lowercase (US locale) before comparing prefixes or suffixes, so callers can pass raw user text.
 */
package com.cyvolio.video.support.util;

import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises the kinds of links a user can add: web urls, magnets, torrents, media files.
 */
public final class UrlUtil {

    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    /**
     * Captures 32 to 40 letters or digits after "urn:btih:"; the character class stops at the
     * first other character, so in "...btih:ABC...&dn=x" the "&" ends the hash.
     */
    private static final Pattern MAGNET_HASH = Pattern
            .compile("xt=urn:btih:([0-9a-zA-Z]{32,40})", Pattern.CASE_INSENSITIVE);
    /**
     * Tested with endsWith after any query is cut off, so each entry keeps its leading dot; ".rm"
     * does not match "x.rmvb", whose suffix is the separately listed ".rmvb".
     */
    private static final String[] MEDIA = {".mp4", ".mkv", ".avi", ".rmvb", ".rm", ".flv",
            ".wmv", ".mov", ".3gp", ".ts", ".m3u8", ".mpg", ".mpeg", ".f4v", ".webm"};

    private UrlUtil() {
    }

    public static boolean hasScheme(String url) {
        // Trimming lets pasted text with surrounding spaces still count; matches() tests the whole
        // string, not a prefix.
        return url != null && SCHEME.matcher(url.trim()).matches();
    }

    /** http(s), ftp, thunder, ed2k and magnet links, and web addresses without a scheme. */
    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }
        // Lowercased once, so mixed-case input is tested in one form. The prefix tests accept
        // schemes such as thunder or ed2k, and WEB_URL then also admits a bare address with no
        // scheme.
        String u = url.trim().toLowerCase(Locale.US);
        return u.startsWith("http://") || u.startsWith("https://") || u.startsWith("ftp://")
                || u.startsWith("thunder://") || u.startsWith("ed2k://") || u.startsWith("magnet:?")
                || Patterns.WEB_URL.matcher(u).matches();
    }

    public static boolean isEd2kUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.US).startsWith("ed2k://");
    }

    /**
     * Markers of the kinds of sniffed video, in the order the browser tries them (the video
     * formats are its playable kinds 0, 3, 11, 12 and 13): 0 MP4, 1 1080p, 2 720p, 3 MKV,
     * 4 TS/cam copies (ranked with unknown), 5 DVD, 6 BD rip, 7 HDTV, 8 web rip, 9 blu-ray, 10 HD,
     * 11 RMVB, 12 AVI, 13 FLV.
     */
    private static final String[][] RESOURCE_MARKERS = {
            {".mp4"}, {"1080p", "1080i"}, {"720p"}, {".mkv"},
            {".ts", "tc", "cam", "枪版"}, {"dvd"}, {"bdrip", "bd"}, {"hdtv"}, {"webrip", "web-dl"},
            {"bluray", "blu-ray", "蓝光"}, {"hd", "高清"}, {".rmvb"}, {".avi"}, {".flv"}};

    /**
     * Substring test against every marker of the kind, so the caller must pass lowercased text for
     * the Latin markers to hit, and type must be 0 to 13 or the array index throws. Short markers
     * also match inside longer words: "hd" is found in "hdtv" and "bd" in "bdrip", so one text can
     * answer true for several kinds.
     */
    private static boolean isResourceType(int type, String lowerText) {
        for (String m : RESOURCE_MARKERS[type]) {
            if (lowerText.contains(m)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each numbered wrapper only fixes the row of RESOURCE_MARKERS; the number is the kind in the
     * marker list above.
     */
    public static boolean isResourceType0(String lowerText) {
        return isResourceType(0, lowerText);
    }

    public static boolean isResourceType1(String lowerText) {
        return isResourceType(1, lowerText);
    }

    public static boolean isResourceType2(String lowerText) {
        return isResourceType(2, lowerText);
    }

    public static boolean isResourceType3(String lowerText) {
        return isResourceType(3, lowerText);
    }

    public static boolean isResourceType4(String lowerText) {
        return isResourceType(4, lowerText);
    }

    public static boolean isResourceType5(String lowerText) {
        return isResourceType(5, lowerText);
    }

    public static boolean isResourceType6(String lowerText) {
        return isResourceType(6, lowerText);
    }

    public static boolean isResourceType7(String lowerText) {
        return isResourceType(7, lowerText);
    }

    public static boolean isResourceType8(String lowerText) {
        return isResourceType(8, lowerText);
    }

    public static boolean isResourceType9(String lowerText) {
        return isResourceType(9, lowerText);
    }

    public static boolean isResourceType10(String lowerText) {
        return isResourceType(10, lowerText);
    }

    public static boolean isResourceType11(String lowerText) {
        return isResourceType(11, lowerText);
    }

    public static boolean isResourceType12(String lowerText) {
        return isResourceType(12, lowerText);
    }

    public static boolean isResourceType13(String lowerText) {
        return isResourceType(13, lowerText);
    }

    public static boolean isTorrentUrl(String url) {
        // Only the end of the whole trimmed text is checked, so "a.torrent?x=1" is not recognised,
        // unlike media names, which hasMediaExtension tests with the query removed.
        return url != null && url.trim().toLowerCase(Locale.US).endsWith(".torrent");
    }

    public static boolean hasMediaExtension(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Not trimmed here; isVideoUrl trims before calling.
        String f = fileName.toLowerCase(Locale.US);
        // Only the part before the first "?" is tested: "Movie.MKV?token=1" becomes "movie.mkv"
        // and matches ".mkv".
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
        // A ".torrent" link answers false here because that suffix is not in MEDIA; thunder links
        // are not accepted either.
        return u.startsWith("magnet:?") || u.startsWith("ed2k://") || hasMediaExtension(u);
    }

    /** The info hash (upper case) of a magnet link, or null. */
    public static String getMagnetHash(String magnet) {
        if (magnet == null) {
            return null;
        }
        Matcher m = MAGNET_HASH.matcher(magnet);
        // find() takes the first match anywhere in the text, so the xt parameter may appear at any
        // position; uppercasing makes the same hash typed in either case compare equal.
        return m.find() ? m.group(1).toUpperCase(Locale.US) : null;
    }
}
