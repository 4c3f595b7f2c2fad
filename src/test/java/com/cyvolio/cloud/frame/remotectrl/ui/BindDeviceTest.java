/*
 * Binds a box from the remote device list in two ways: by typing its activation code, and by
 * showing the camera screen a frame that carries the box's QR code. Both paths follow the same
 * order. addWay opens the list with only its add row and picks a popup option. The returned intent
 * starts the bind screen. The bind screen must finish on success before returnTo hands its result
 * back and the list reloads to three rows. Two further tests check the code screen alone: an empty
 * tap keeps the button usable, and the typed text contrasts with its page.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.qrcode.CameraActivity;
import com.cyvolio.cloud.qrcode.CameraActivityTest;
import com.cyvolio.cloud.qrcode.camera.CameraManager;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.RemoteEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowActivity;

/** The device list's add row binds a box by its activation code or by the QR code it shows. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {

    private static final String BOX = "0066CE0090D7552X0011";

    /**
     * The lower order wraps the outer rule, so the download service is set up before the sign-in
     * and torn down after it.
     */
    @Rule(order = 0)
    public final DownloadServiceRule service = new DownloadServiceRule();
    @Rule(order = 1)
    public final SignInRule signIn = new SignInRule("vip", "vip123");
    private long user;

    @Before
    public void setUp() {
        RemoteEndpoints.reset();
        // Read only after SignInRule has signed in. The tests use it to ask RemoteEndpoints how
        // many boxes this user has.
        user = LoginManager.getInstance().getUserId();
    }

    /** Opens the device list (no box yet: only the add row) and picks an add way from its popup. */
    private static Intent addWay(ActivityController<RemoteDownloadActivity> list, int option) {
        RemoteDownloadActivity screen = list.get();
        // The list loads asynchronously. Waiting for a count of 1, the add row alone, makes sure
        // the click at position 0 lands on that row and opens the popup.
        await(() -> screen.deviceAdapter.getCount() == 1);
        screen.deviceList.performItemClick(null, 0, 0);
        ((View) screen.menuPopup.getContentView().findViewById(option)).performClick();
        // Returns the intent the popup option started for a result. Callers start the bind screen
        // from it and later pass the same intent back in receiveResult.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Hands the bind screen's result back to the list, which reloads its devices on resume. */
    private static void returnTo(ActivityController<RemoteDownloadActivity> list, Intent sent, Activity bind) {
        ShadowActivity shadow = shadowOf(bind);
        // Result code 6 with bind_success_or_not set to true is what a successful bind screen must
        // return. Anything else fails here before the list is touched.
        assertEquals(6, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("bind_success_or_not", false));
        shadowOf(list.get()).receiveResult(sent, shadow.getResultCode(), shadow.getResultIntent());
        list.pause().resume();
        // the box, the separator and the add row
        await(() -> list.get().deviceAdapter.getCount() == 3);
        assertEquals(3, list.get().deviceAdapter.getCount());
    }

    @Test
    public void bindsByActivationCode() {
        // Makes CODE88 the code RemoteEndpoints accepts for this box.
        RemoteEndpoints.announceBox("CODE88", BOX, "客厅盒子", 2, "/data/下载", 8_000_000L);
        ActivityController<RemoteDownloadActivity> list = Robolectric.buildActivity(RemoteDownloadActivity.class).setup();
        Intent sent = addWay(list, R.id.remote_download_add_ways_activecode);
        assertEquals(BindDeviceWithActiveCodeActivity.class.getName(), sent.getComponent().getClassName());

        BindDeviceWithActiveCodeActivity bind = Robolectric.buildActivity(BindDeviceWithActiveCodeActivity.class, sent)
                .setup().get();
        // Types the announced code and taps the button. The bind is asynchronous, and the screen
        // finishing is the sign that it completed.
        bind.codeInput.setText("CODE88");
        bind.bindButton.performClick();
        await(bind::isFinishing);
        assertEquals(1, RemoteEndpoints.boxCount(user));
        returnTo(list, sent, bind);
    }

    @Test
    public void bindsByTheBoxQrCode() throws Exception {
        RemoteEndpoints.announceBox("QR-CODE-99", BOX, "书房盒子", 2, "/data/下载", 8_000_000L);
        ActivityController<RemoteDownloadActivity> list = Robolectric.buildActivity(RemoteDownloadActivity.class).setup();
        Intent sent = addWay(list, R.id.remote_download_add_ways_QrCode);
        assertEquals(CameraActivity.class.getName(), sent.getComponent().getClassName());

        // Gives every media source the shadow sees a 100 ms length with no preparation delay, so
        // any player the camera screen creates has media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, sent).setup().get();
        CameraActivityTest.showPreview(camera);
        Camera device = CameraManager.get().getCamera();
        Camera.Size size = device.getParameters().getPreviewSize();
        // Feeds one preview frame that carries the code, built at the preview's own width and
        // height so it matches the size the camera reports.
        shadowOf(device).invokePreviewCallback(CameraActivityTest.frame("QR-CODE-99", size.width, size.height));
        // A successful decode shows a dialog. The test waits for it to be visible, then taps the
        // button whose text is the qrcode_bind string.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), camera.getString(R.string.qrcode_bind)).performClick();
        await(camera::isFinishing);
        assertEquals(1, RemoteEndpoints.boxCount(user));
        returnTo(list, sent, camera);
    }

    /** A tap with no code typed leaves 立即绑定 tappable for the code typed next (it stayed dead). */
    @Test
    public void anEmptyCodeLeavesTheButtonTappable() {
        // Started with no intent and no code typed.
        BindDeviceWithActiveCodeActivity bind = Robolectric.buildActivity(BindDeviceWithActiveCodeActivity.class).setup().get();
        bind.bindButton.performClick();
        // The button must still accept taps after a tap with nothing entered.
        assertTrue(bind.bindButton.isClickable());
    }

    /** The code typed reads on the light page (it was the dark theme's near-white). */
    @Test
    public void theTypedCodeReadsOnThePage() {
        ActivityController<BindDeviceWithActiveCodeActivity> bind = Robolectric.buildActivity(BindDeviceWithActiveCodeActivity.class).setup();
        View page = ((android.view.ViewGroup) bind.get().findViewById(android.R.id.content)).getChildAt(0);
        // Assumes the page background is a plain ColorDrawable; any other drawable would throw
        // ClassCastException here.
        int background = ((android.graphics.drawable.ColorDrawable) page.getBackground()).getColor();
        assertTrue(readsOn(bind.get().codeInput.getCurrentTextColor(), background));
        // Tears the screen down so it does not linger into the next test.
        bind.pause().stop().destroy();
    }
}
