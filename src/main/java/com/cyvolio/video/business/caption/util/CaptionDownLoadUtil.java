package com.cyvolio.video.business.caption.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            try {
                if (c.getResponseCode() != 200) {
                    return false;
                }
                InputStream in = c.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                c.disconnect();
            }
            return part.renameTo(target);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }
}
