package com.cyvolio.video.business.share.util;

import android.net.Uri;

import java.util.Locale;

/**
 * The play address of a file on the video service, made from its content ids (gcid, cid), name
 * and size, for files that have no address of their own (torrent files, cloud-play items).
 */
public final class GenerateKankanUrl {

    public static final String HOST = "http://vod.kankan.example/";

    private GenerateKankanUrl() {
    }

    /** Null when the content id is missing. */
    public static String generate(String gcid, String cid, String fileName, long fileSize) {
        if (gcid == null || gcid.length() == 0) {
            return null;
        }
        return HOST + gcid.toUpperCase(Locale.US) + "/" + (cid == null ? "" : cid.toUpperCase(Locale.US))
                + "/" + fileSize + "/" + Uri.encode(fileName == null ? "video" : fileName);
    }
}
