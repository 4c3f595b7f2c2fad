/*
 * Tests QrCodeDecoder on one QR code drawn two ways: as 4-byte-per-pixel bitmap data passed to
 * decodeJpeg, and as an NV21 camera frame passed to decodeFrame. A frame whose luma plane is all
 * white must decode to an empty string.
 */
package com.cyvolio.cloud.qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeDecoderTest {

    private final QrCodeDecoder decoder = new QrCodeDecoder();

    @Test
    public void readsACodeFromPicturePixelsAndFromACameraFrameAndNothingFromABlankOne() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("http://video.example/movie/42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // NV21 for 200x200 takes 40000 luma bytes plus 20000 chroma bytes, 60000 in all. The
        // chroma is filled with neutral 128.
        byte[] nv21 = new byte[200 * 200 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bmp.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
                nv21[y * 200 + x] = (byte) (m.get(x, y) ? 16 : 235);
            }
        }
        // ARGB_8888 copies out 4 bytes per pixel, 160000 bytes for 200x200. decodeJpeg is given
        // these raw pixel bytes.
        ByteBuffer pixels = ByteBuffer.allocate(200 * 200 * 4);
        bmp.copyPixelsToBuffer(pixels);
        assertEquals("http://video.example/movie/42", decoder.decodeJpeg(pixels.array(), 200, 200));
        assertEquals("http://video.example/movie/42", decoder.decodeFrame(nv21, 200, 200, null));

        // Only the first 40000 bytes, the luma plane, are set to white, which wipes out the code
        // and leaves the chroma as it was.
        Arrays.fill(nv21, 0, 200 * 200, (byte) 235);
        // Finding no code gives an empty string, not null.
        assertEquals("", decoder.decodeFrame(nv21, 200, 200, null));
    }
}
