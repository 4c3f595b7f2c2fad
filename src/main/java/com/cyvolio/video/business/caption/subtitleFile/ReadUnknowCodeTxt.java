/*
 * Loads a whole file into memory and checks its bytes against UTF-8 encoding rules, so the caller
 * can decide how to decode a subtitle file.
 */
package com.cyvolio.video.business.caption.subtitleFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a subtitle file's bytes and tells whether they are UTF-8.
 */
public class ReadUnknowCodeTxt {

    /** The file's bytes; empty when it cannot be read. */
    public byte[] read(String path) {
        File f = new File(path);
        // The buffer is sized from the file length up front; the loop stops when it is full or the
        // stream ends.
        byte[] data = new byte[(int) f.length()];
        try {
            InputStream in = new FileInputStream(f);
            try {
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return data;
    }

    /** True when the bytes are well-formed UTF-8 and hold at least one multi-byte character. */
    public boolean isUtf8(byte[] data) {
        boolean multi = false;
        int i = 0;
        // A UTF-8 byte order mark gives the answer at once, without checking the rest.
        if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb
                && (data[2] & 0xff) == 0xbf) {
            return true;
        }
        while (i < data.length) {
            int b = data[i] & 0xff;
            int follow;
            // The lead byte decides how many continuation bytes follow: c3 gives one, so c3 a9 is
            // a two-byte character.
            if (b < 0x80) {
                follow = 0;
            } else if (b >= 0xc2 && b <= 0xdf) {
                follow = 1;
            } else if (b >= 0xe0 && b <= 0xef) {
                follow = 2;
            } else if (b >= 0xf0 && b <= 0xf4) {
                follow = 3;
            } else {
                return false;
            }
            if (i + follow >= data.length + (follow == 0 ? 1 : 0) && follow > 0) {
                return false;
            }
            for (int k = 1; k <= follow; k++) {
                // Each continuation byte must have the form 10xxxxxx; a sequence cut off by the
                // end of the data also fails.
                if (i + k >= data.length || (data[i + k] & 0xc0) != 0x80) {
                    return false;
                }
            }
            multi |= follow > 0;
            i += follow + 1;
        }
        // Plain ASCII, and empty input, give false because no multi-byte character was seen.
        return multi;
    }
}
