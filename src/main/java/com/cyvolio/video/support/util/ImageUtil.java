package com.cyvolio.video.support.util;

import android.graphics.Bitmap;

import java.util.Locale;

/**
 * Poster urls and bitmap effects.
 */
public final class ImageUtil {

    /** Poster service: a video's frame by its content id (gcid), scaled to the size. */
    public static final String POSTER_URL = "http://img.vendor.example/poster/%s_%dx%d.jpg";

    private ImageUtil() {
    }

    public static String buildPosterUrl(String gcid, int width, int height) {
        return String.format(Locale.US, POSTER_URL, gcid == null ? "" : gcid.toUpperCase(Locale.US),
                width, height);
    }

    /**
     * A blurred copy: each pixel becomes the mean of the box of the given radius around it
     * (one horizontal and one vertical pass).
     */
    public static Bitmap fastBlur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int r = Math.max(1, Math.min(radius, Math.min(w, h) / 2));
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        pix = boxPass(pix, w, h, r, true);
        pix = boxPass(pix, w, h, r, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int[] boxPass(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }

    /** The bitmap cut to a centred circle, as the user's head image shows. */
    public static Bitmap processBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f, paint);
        return out;
    }
}
