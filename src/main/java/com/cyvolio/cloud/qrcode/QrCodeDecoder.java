package com.cyvolio.cloud.qrcode;

import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/** Finds a QR code in a picture or in a camera frame and reads its text (zxing core). */
public final class QrCodeDecoder {

    private final MultiFormatReader reader = new MultiFormatReader();

    public QrCodeDecoder() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * Reads the code in a picture whose pixels were copied from an ARGB_8888 bitmap (four bytes a
     * pixel, in R, G, B, A order). Returns "" when there is none.
     */
    public String decodeJpeg(byte[] rgba, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = i * 4;
            pixels[i] = (rgba[p + 3] & 0xff) << 24 | (rgba[p] & 0xff) << 16 | (rgba[p + 1] & 0xff) << 8 | (rgba[p + 2] & 0xff);
        }
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /** Reads the code inside area of a camera frame (NV21). Returns "" when there is none. */
    public String decodeFrame(byte[] yuv, int width, int height, Rect area) {
        Rect a = area == null ? new Rect(0, 0, width, height) : area;
        int left = Math.max(0, a.left);
        int top = Math.max(0, a.top);
        int w = Math.min(width - left, a.width());
        int h = Math.min(height - top, a.height());
        if (w <= 0 || h <= 0) {
            return "";
        }
        return decode(new PlanarYUVLuminanceSource(yuv, width, height, left, top, w, h, false));
    }

    private synchronized String decode(LuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return "";
        } catch (ReaderException e) {
            return "";
        } finally {
            reader.reset();
        }
    }
}
