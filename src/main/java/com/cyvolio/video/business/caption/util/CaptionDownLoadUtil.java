package com.cyvolio.video.business.caption.util;

import com.cyvolio.cloud.net.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Fetches a subtitle file. */
public final class CaptionDownLoadUtil {

    private static final int TIMEOUT = 15000;

    private CaptionDownLoadUtil() {
    }

    /** Saves the file at url to path; false (and no file) when it could not be fetched. */
    public static boolean download(String path, String url) {
        File target = new File(path);
        File part = new File(path + ".part");
        try {
            byte[] data = HttpRequest.getBytes(url, TIMEOUT);
            try (OutputStream out = new FileOutputStream(part)) {
                out.write(data);
            }
            return part.renameTo(target);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }
}
