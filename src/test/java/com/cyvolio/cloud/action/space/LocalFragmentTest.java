/*
 * Robolectric tests of LocalFragmentActivity, the downloads screen with a local page and a
 * remote-device page. The download-service rule is the outer rule and the sign-in rule the inner
 * one, so the service exists before the vip account signs in. Remote stub state is reset before
 * each test. The tests bind an announced box and open its task screen, and they recreate the
 * activity and check that both page fields are still added. They also check the chosen tab's
 * contrast on its row, turn a link into a task through the local page's dialog, and check the back
 * icon's size.
 */
package com.cyvolio.cloud.action.space;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.RemoteTaskActivity;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.data.RemoteDevice;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.RemoteEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My downloads' second page lists the bound boxes; a tap opens a box's tasks. */
@RunWith(RobolectricTestRunner.class)
public class LocalFragmentTest {

    /**
     * The pid the stub announces for the box; the same value must reach the started activity
     * inside the device extra.
     */
    private static final String BOX = "0066CE0090D7552X0011";
    /**
     * In JUnit, a lower order is applied further out, so order 0 wraps order 1.
     */
    @Rule(order = 0)
    public final DownloadServiceRule service = new DownloadServiceRule();
    @Rule(order = 1)
    public final SignInRule signIn = SignInRule.asShareScreens("vip", "vip123");

    @Before
    public void setUp() throws Exception {
        RemoteEndpoints.reset();
    }

    @Test
    public void theRemotePageListsTheBoxesAndOpensOne() throws Exception {
        long user = UserManager.getInstance().getUserId();
        // The stub announces a box under bind code CODE88, with a name, a numeric status, a
        // download path and a size; binding with that code then attaches it to the user.
        RemoteEndpoints.announceBox("CODE88", BOX, "卧室盒子", 2, "/data/下载", 8_000_000L);
        // The bind callback ignores its reply; the test waits on the stub's box count instead.
        RemoteControlManager.getInstance().bindDevice("CODE88", (code, response) -> { });
        await(() -> RemoteEndpoints.boxCount(user) == 1);

        LocalFragmentActivity activity = Robolectric.buildActivity(LocalFragmentActivity.class).setup().get();
        // The remote page is shown only after its tab is clicked, so its list is looked up
        // afterwards.
        activity.findViewById(R.id.remote_devicelist_tab).performClick();
        ListView devices = activity.findViewById(R.id.remote_device_list);
        await(() -> devices.getAdapter().getCount() == 1);
        // The row text is the announced name followed by a status suffix.
        assertEquals("卧室盒子（在线）", devices.getAdapter().getItem(0));

        shadowOf(devices).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteTaskActivity.class.getName(), next.getComponent().getClassName());
        // The device is passed as a Serializable extra under the key device, and its pid must
        // match the announced one.
        assertEquals(BOX, ((RemoteDevice) next.getSerializableExtra("device")).pid);
    }

    /** Turned (recreated), the screen works on the pages it shows (it kept new pages that were never shown). */
    @Test
    public void aTurnedScreenKeepsThePagesItShows() {
        ActivityController<LocalFragmentActivity> controller = Robolectric.buildActivity(LocalFragmentActivity.class).setup();
        // Recreate runs the configuration-change path, destroying the activity and building a new
        // one from its saved state.
        controller.recreate();
        LocalFragmentActivity activity = controller.get();
        // Both page fields of the rebuilt activity must refer to fragments that are attached to
        // it.
        assertTrue(activity.allLocalDownloadFragment.isAdded() && activity.mRemoteListFragment.isAdded());
        controller.pause().stop().destroy();
    }

    /** The chosen tab (black) reads on the tab row (it lay on the dark window). */
    @Test
    public void theChosenTabReadsOnItsRow() {
        ActivityController<LocalFragmentActivity> controller = Robolectric.buildActivity(LocalFragmentActivity.class).setup();
        TextView tab = controller.get().findViewById(R.id.remote_devicelist_tab);
        // Clicking makes this tab the chosen one; its text colour is then compared with its parent
        // row's background.
        tab.performClick();
        Drawable row = ((View) tab.getParent()).getBackground();
        // The row must have a plain colour background, so readsOn has two colours to compare.
        assertTrue(row instanceof ColorDrawable && readsOn(tab.getCurrentTextColor(), ((ColorDrawable) row).getColor()));
        controller.pause().stop().destroy();
    }

    /** The local page's create button opens the link dialog, whose link becomes a task (the app stopped at the tap). */
    @Test
    public void theLocalPagesCreateButtonMakesATask() {
        // The stub serves a 20,000-byte file under this name and returns the address to download
        // it from.
        String url = DownloadEndpoints.addFile("本地.mp4", new byte[20_000]);
        ActivityController<LocalFragmentActivity> controller = Robolectric.buildActivity(LocalFragmentActivity.class).setup();
        // On the local page this view opens the create-task dialog, which is then the latest
        // dialog shown.
        controller.get().findViewById(R.id.multi_select_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.create_task_url)).setText(url);
        dialog.findViewById(R.id.create_task_ok).performClick();
        // on mobile data (Robolectric's network) the download is confirmed first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The task reaches the service asynchronously, so the test polls for a task with that file
        // name.
        await(() -> service.get().getAllTasks().stream().anyMatch(t -> "本地.mp4".equals(t.mFileName)));
        controller.pause().stop().destroy();
    }

    /** The title bar's back button is an icon in its slot (stretched, it was a dark block over the bar). */
    @Test
    public void theBackButtonIsAnIconInItsSlot() {
        ActivityController<LocalFragmentActivity> controller = Robolectric.buildActivity(LocalFragmentActivity.class).setup();
        android.widget.ImageView back = controller.get().findViewById(R.id.local_back);
        // Same check as on the offline screen: the icon must draw under half the view's width.
        assertTrue(DownloadServiceRule.drawnWidth(back) < back.getWidth() / 2f);
        controller.pause().stop().destroy();
    }
}
