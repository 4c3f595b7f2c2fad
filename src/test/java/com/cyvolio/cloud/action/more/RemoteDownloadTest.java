/*
 * Covers RemoteDownloadActivity for a signed-in account. It checks the list of bound boxes,
 * opening a box's tasks, and the add dialog leading to the QR camera. It also checks unbinding by
 * long press, the empty note's layout, the back icon's size, and how the remote switch hides the
 * list. setUp resets RemoteEndpoints and turns the switch on through RemoteControlManager, so each
 * test starts with the list shown unless it turns the switch off itself. The first test binds a
 * box through the manager and waits for it at the service before building the screen, so the
 * screen's first load already sees the box.
 */
package com.cyvolio.cloud.action.more;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.creattask.CameraActivity;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.data.RemoteDevice;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.RemoteEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The remote download screen lists the account's boxes, opens one's tasks, adds one by QR code and unbinds one. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadTest {

    /**
     * The pid of the box bound in the first test; the intent that opens the box's tasks must carry
     * a device with this pid.
     */
    private static final String BOX = "0066CE0090D7552X0022";

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("vip", "vip123");

    @Before
    public void setUp() throws Exception {
        RemoteEndpoints.reset();
        // RemoteControlManager keeps the switch across tests, so it is set on here to keep the
        // last test's off state from carrying over.
        RemoteControlManager.getInstance().setRemoteSwitch(true);
    }

    @Test
    public void theBoxesAreListedOpenedAddedAndUnbound() throws Exception {
        long user = UserManager.getInstance().getUserId();
        RemoteEndpoints.announceBox("CODE77", BOX, "客厅盒子", 2, "/data/下载", 8_000_000L);
        // The bind callback is ignored; the wait on boxCount at the service confirms the binding
        // instead.
        RemoteControlManager.getInstance().bindDevice("CODE77", (code, response) -> { });
        await(() -> RemoteEndpoints.boxCount(user) == 1);

        ActivityController<RemoteDownloadActivity> controller = Robolectric.buildActivity(RemoteDownloadActivity.class).setup();
        RemoteDownloadActivity activity = controller.get();
        ListView devices = activity.findViewById(R.id.devices_list);
        // Rows arrive asynchronously; the header sits at position 0, the box at 1 and the add
        // entry last, and more than three rows means the list has filled.
        await(() -> devices.getAdapter().getCount() > 3);
        TextView name = devices.getChildAt(1).findViewById(R.id.remote_device_name);
        assertEquals("客厅盒子", name.getText().toString());
        // the box is the list's first row: the hidden pull-to-refresh header takes no room (it stood 48dp high, its 下拉刷新 cut)
        assertEquals(0, devices.getChildAt(0).getHeight());
        // the box's name reads on the screen's dark window (its dark grey could not be read)
        int window = ((android.graphics.drawable.ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        // The name must be brighter than the window colour by more than 0.5 on the 0 to 1
        // luminance scale.
        assertEquals(true, android.graphics.Color.luminance(name.getCurrentTextColor()) - android.graphics.Color.luminance(window) > 0.5f);

        // Tapping the box row starts RemoteTaskActivity with the RemoteDevice as a serializable
        // "device" extra.
        shadowOf(devices).performItemClick(1);
        Intent tasks = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteTaskActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals(BOX, ((RemoteDevice) tasks.getSerializableExtra("device")).pid);

        // The last row opens the add dialog, and its QR choice must start CameraActivity with
        // launch purpose 1; the -1 default shows when the extra is absent.
        shadowOf(devices).performItemClick(devices.getAdapter().getCount() - 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_device_by_qrcode).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra(CameraActivity.LAUCH_PURPOSE, -1));

        int rows = devices.getAdapter().getCount();
        // The long-press listener is called directly for position 1, the box row, with no view
        // passed.
        devices.getOnItemLongClickListener().onItemLongClick(devices, null, 1, 0);
        // clickText searches the dialog's views for the clickable unbind text and presses it.
        SettingItemTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除绑定");
        // the screen's answer, not only the service's state: an answer after the screen closed would land in a later test
        await(() -> devices.getAdapter().getCount() == rows - 1);
        assertEquals(rows - 1, devices.getAdapter().getCount());
        // After the unbind, the service holds no box for this user.
        assertEquals(0, RemoteEndpoints.boxCount(user));
        // the screen's answer to the unbind is handled before it closes (handled later, it dismissed a gone dialog in the next test)
        await(() -> "解除绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void withNoBoxTheEmptyNoteStandsUnderTheListTitleAcrossTheScreen() throws Exception {
        ActivityController<RemoteDownloadActivity> controller = Robolectric.buildActivity(RemoteDownloadActivity.class).setup();
        RemoteDownloadActivity activity = controller.get();
        android.view.View empty = activity.findViewById(R.id.rl_empty);
        await(() -> empty.getVisibility() == android.view.View.VISIBLE);
        // Idling the main looper runs layout, so the positions read next are final.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] title = new int[2], note = new int[2];
        activity.findViewById(R.id.tv_devices_title).getLocationInWindow(title);
        empty.getLocationInWindow(note);
        // The empty note's top must be at or below the title's bottom edge, and the note must span
        // the full width of container_top.
        assertEquals(true, note[1] >= title[1] + activity.findViewById(R.id.tv_devices_title).getHeight());
        assertEquals(activity.findViewById(R.id.container_top).getWidth(), empty.getWidth());
        controller.pause().stop().destroy();
    }

    @Test
    public void theBackButtonIsAnIconInItsSlot() throws Exception {
        ActivityController<RemoteDownloadActivity> controller = Robolectric.buildActivity(RemoteDownloadActivity.class).setup();
        RemoteDownloadActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.rl_empty).getVisibility() == android.view.View.VISIBLE);
        android.widget.ImageView back = activity.findViewById(R.id.remote_back_img);
        // The width that drawnWidth reports for the back image must stay under half the view's
        // width.
        assertEquals(true, com.cyvolio.cloud.task.DownloadServiceRule.drawnWidth(back) < back.getWidth() / 2f);
        controller.pause().stop().destroy();
    }

    @Test
    public void withTheSwitchOffNoListIsShownUntilItIsTurnedOn() throws Exception {
        // The switch is turned off before the screen is built, so the screen starts with it off.
        RemoteControlManager.getInstance().setRemoteSwitch(false);
        ActivityController<RemoteDownloadActivity> controller = Robolectric.buildActivity(RemoteDownloadActivity.class).setup();
        RemoteDownloadActivity activity = controller.get();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.container_middle).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.container_top).getVisibility());

        // The checkbox click turns the switch on and shows container_top at once; the checks after
        // it do not wait.
        activity.findViewById(R.id.chb_remote_download).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.container_top).getVisibility());
        assertEquals(true, RemoteControlManager.getInstance().isRemoteSwitchOn());
        controller.pause().stop().destroy();
    }
}
