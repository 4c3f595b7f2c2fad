/*
 * Feeds synthetic camera frames into the scanner activity and checks what each decoded code leads
 * to, using stub box and media-library services. The sign-in rule gives every test a signed-in
 * user, and setUp resets both stubs. scan drives the activity by hand: it creates the preview
 * surface, fetches the camera from CameraManager and pushes a frame sized to that camera's
 * preview. The tests then poll with await for the activity to finish, a dialog or a toast, because
 * decoding and service calls complete asynchronously.
 */
package com.cyvolio.cloud.action.creattask;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.SettingItemTest;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.qrcode.camera.CameraManager;
import com.cyvolio.stub.MediaLibEndpoints;
import com.cyvolio.stub.RemoteEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A code seen by the camera binds a box (opened to add a device) or is kept as a cloud-play favourite. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Before
    public void setUp() {
        RemoteEndpoints.reset();
        MediaLibEndpoints.reset();
        // Gives every media source a 100 ms duration with no preparation delay, so any source set
        // on a MediaPlayer in the activity has media info in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Opens the scanner for purpose and shows the camera a code holding text. */
    private static ActivityController<CameraActivity> scan(int purpose, String text) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(CameraActivity.LAUCH_PURPOSE, purpose);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity activity = controller.get();
        // Called by hand before the camera is read, since Robolectric creates no real surface.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.bt_ca_preview)).getHolder());
        Camera camera = CameraManager.get().getCamera();
        // The frame must match the preview size, so its width and height come from the camera's
        // own parameters.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(
                com.cyvolio.cloud.qrcode.CameraActivityTest.frame(text, size.width, size.height));
        return controller;
    }

    @Test
    public void aBoxCodeBindsTheBoxToTheAccount() throws Exception {
        // Registers a box that the stub reports for code BOX654321, with id pid-5 and a name that
        // the binding should copy to the account.
        RemoteEndpoints.announceBox("BOX654321", "pid-5", "客厅盒子", 2, "/data", 1000L);
        // Purpose 1 opens the scanner to add a device; the other tests pass -1.
        ActivityController<CameraActivity> controller = scan(1, "BOX654321");
        CameraActivity activity = controller.get();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Finding the box's name under the signed-in user's id and pid-5 shows that the bind
        // reached the service.
        assertEquals("客厅盒子", RemoteEndpoints.boxName(UserManager.getInstance().getUserId(), "pid-5"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aMagnetCodeIsKeptAsAFavouriteOnceConfirmed() throws Exception {
        String magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=show";
        ActivityController<CameraActivity> controller = scan(-1, magnet);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The assert fails if no view with that text was found and clicked in the dialog.
        assertTrue(SettingItemTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载"));
        long user = UserManager.getInstance().getUserId();
        await(controller.get()::isFinishing);
        // The magnet carries the hash in lower case, while the favourite is looked up with the
        // same 40 hex digits in upper case.
        assertTrue(MediaLibEndpoints.isFavourite(user, "0123456789ABCDEF0123456789ABCDEF01234567"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aCodeThatIsNoDownloadLinkIsRefusedOnceConfirmed() throws Exception {
        ActivityController<CameraActivity> controller = scan(-1, "just some words");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SettingItemTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载"));
        assertEquals("扫描到的二维码不是可下载链接，请重新扫描", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The activity stays open, so the user can scan again.
        assertTrue(!controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /** A download-share code whose service gives no answer says so, and the camera reads the next code; it stayed frozen on the failed one. */
    @Test
    public void aShareCodeWithNoAnswerIsToldAndTheNextCodeRead() throws Exception {
        // The b parameter holds a URL-encoded download address. The share service itself gives no
        // answer here.
        ActivityController<CameraActivity> controller = scan(-1, "http://u.scan.example/d?s=7&b=http%3A%2F%2Fdl.example%2Ffiles%2Fa.mp4");
        await(() -> "识别迅雷二维码失败！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Advances the main looper by three seconds, so delayed work queued after the failure
        // toast runs before the next frame is sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(
                com.cyvolio.cloud.qrcode.CameraActivityTest.frame("just some words", size.width, size.height));
        // A dialog for the second code shows that decoding resumed after the failure.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
    }
}
