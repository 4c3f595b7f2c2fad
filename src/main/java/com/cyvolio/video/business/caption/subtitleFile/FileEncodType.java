package com.cyvolio.video.business.caption.subtitleFile;

import java.io.File;

/**
 * Guesses a subtitle file's text encoding: a byte-order mark names it; otherwise UTF-8 when the
 * bytes are UTF-8, else GBK (the subtitles offered are Chinese).
 */
public class FileEncodType {

    public String getEncoding(File file) {
        byte[] data = new ReadUnknowCodeTxt().read(file.getPath());
        if (data.length >= 2) {
            int b0 = data[0] & 0xff;
            int b1 = data[1] & 0xff;
            if (b0 == 0xff && b1 == 0xfe) {
                return "UTF-16LE";
            }
            if (b0 == 0xfe && b1 == 0xff) {
                return "UTF-16BE";
            }
        }
        return new ReadUnknowCodeTxt().isUtf8(data) ? "utf-8" : "GBK";
    }
}
