/*
 * Tests CameraActivity end to end: showPreview triggers the preview surface callbacks that
 * Robolectric leaves uncalled, a synthetic NV21 frame of a QR code is fed to the camera's preview
 * callback, and the activity is expected to start LocalScancodeActivity with the decoded text.
 * Both helpers are public static so other tests can build scan input the same way.
 */
package com.cyvolio.cloud.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** The scan screen's preview surface is made, as its window makes it. */
    public static void showPreview(android.app.Activity activity) {
        SurfaceView view = (SurfaceView) activity.findViewById(R.id.qrcode_camera_preview);
        // Robolectric's SurfaceView never creates a surface by itself, so surfaceCreated is called
        // on each registered callback with the view's holder.
        shadowOf(view).getFakeSurfaceHolder().getCallbacks().forEach(cb -> cb.surfaceCreated(view.getHolder()));
    }

    /** One NV21 preview frame of the camera looking at a QR code holding text. */
    public static byte[] frame(String text, int width, int height) throws Exception {
        // The code covers three quarters of the shorter side. For a 640x480 preview, side = 480 *
        // 3 / 4 = 360.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 stores a full-size luma plane and then interleaved chroma at quarter size, so
        // 640x480 needs 307200 * 3 / 2 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // A value of 128 is neutral chroma. Only the luma plane is overwritten below, so the frame
        // stays grey-scale.
        Arrays.fill(nv21, (byte) 128);
        int left = (width - side) / 2;
        // The code is centred. For 640x480 with side 360, left = 140 and top = 60.
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && m.get(x - left, y - top);
                // 16 and 235 are the black and white ends of video-range luma. Pixels outside the
                // code square are white.
                nv21[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return nv21;
    }

    @Test
    public void codeSeenByTheCameraIsShownWithItsActions() throws Exception {
        // Any MediaPlayer the screen prepares gets media info from this provider, with a 100 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        showPreview(activity);
        // The camera is read from CameraManager only after showPreview, which is what opened it.
        Camera camera = CameraManager.get().getCamera();
        // The frame is built at the camera's own preview size, so the buffer matches the
        // dimensions the decoder is given.
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame("magnet:?xt=urn:btih:0123456789abcdef", size.width, size.height));
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // still returns it.
        LoginManagerTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalScancodeActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("magnet:?xt=urn:btih:0123456789abcdef", show.getStringExtra("scancode_result"));
    }
}
