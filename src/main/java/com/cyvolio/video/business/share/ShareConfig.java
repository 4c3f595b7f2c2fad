package com.cyvolio.video.business.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * What the share messages carry besides text.
 */
public class ShareConfig {

    /** The bitmap as PNG bytes (a WeChat message's thumbnail). */
    public static byte[] bmpToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
