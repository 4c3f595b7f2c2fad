/*
 * Feeds camera preview frames that encode a link to FavoriteQCActivity and checks that a magnet
 * link is added as a favourite, after which the scanner closes. Frames are built and the preview
 * is started with CameraActivityTest helpers, using the camera that CameraManager holds.
 * DownloadServiceRule applies to each test, and its waitFor polls until the activity is finishing.
 */
package com.cyvolio.video.business.favorite.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.cyvolio.cloud.qrcode.camera.CameraManager;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.qrcode.CameraActivityTest;
import com.cyvolio.video.VideoTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A magnet link seen by the favourites' QR scanner is added as a favourite and the scanner closes. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteQCActivityTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Test
    public void scannedMagnetIsAddedAsFavourite() throws Exception {
        VideoTests.signIn("scanner", "secret", false);

        FavoriteQCActivity activity = Robolectric.buildActivity(FavoriteQCActivity.class).setup().get();
        // The preview has to be shown before CameraManager holds a camera whose preview callback
        // can be invoked.
        CameraActivityTest.showPreview(activity);
        Camera camera = CameraManager.get().getCamera();
        // Frames are built at the camera's preview size so the decoder reads them at the
        // dimensions it expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(CameraActivityTest.frame(
                "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567", size.width, size.height));

        // A finishing activity marks the end of a successful add.
        DownloadServiceRule.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** A scan-code link whose lookup fails leaves the scanner scanning: the next code is added (it crashed). */
    @Test
    public void aScanCodeLinkWhoseLookupFailsLeavesTheScannerScanning() throws Exception {
        VideoTests.signIn("rescanner", "secret", false);

        FavoriteQCActivity activity = Robolectric.buildActivity(FavoriteQCActivity.class).setup().get();
        CameraActivityTest.showPreview(activity);
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The first frame carries a link that is not a magnet and whose lookup fails.
        shadowOf(camera).invokePreviewCallback(CameraActivityTest.frame(
                "http://u.scan.example/d?s=7&b=film", size.width, size.height));
        byte[] magnet = CameraActivityTest.frame(
                "magnet:?xt=urn:btih:89abcdef0123456789abcdef0123456789abcdef", size.width, size.height);

        // Each poll feeds the magnet frame again, so whenever the scanner is ready to decode after
        // the failed lookup it finds a frame; the wait ends once it finishes.
        DownloadServiceRule.waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(magnet);
            return activity.isFinishing();
        });
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}
