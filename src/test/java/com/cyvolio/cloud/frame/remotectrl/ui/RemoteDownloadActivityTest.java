/*
 * Exercises the remote device list end to end. The list is reached from the user tab's row, then a
 * bound box is renamed and unbound. Other tests check the task counts on a box row and the rename
 * dialog's title and text contrast. boundBox binds through the real RemoteControlManager and waits
 * on RemoteEndpoints before any screen opens, so the list's first load sees three rows: box,
 * separator and add row.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.FrameSection;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.RemoteEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote device list, opened from the user tab: a bound box is listed, renamed, then unbound. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadActivityTest {

    private static final String BOX = "0066CE0090D7552X0007";

    /**
     * Order 0 is the outer rule, so the download service exists before the user signs in.
     */
    @Rule(order = 0)
    public final DownloadServiceRule service = new DownloadServiceRule();
    @Rule(order = 1)
    public final SignInRule signIn = new SignInRule("vip", "vip123");

    @Before
    public void setUp() {
        RemoteEndpoints.reset();
    }

    /** Binds the box 书房盒子 to the signed-in user, as its code does; the user's id. */
    private static long boundBox() {
        long user = LoginManager.getInstance().getUserId();
        RemoteEndpoints.announceBox("CODE77", BOX, "书房盒子", 2, "/data/下载", 8_000_000L);
        RemoteControlManager.getInstance().bindDevice("CODE77", (code, response) -> { });
        await(() -> RemoteEndpoints.boxCount(user) == 1);
        return user;
    }

    @Test
    public void listsRenamesAndUnbindsABox() {
        long user = boundBox();

        // the user tab's remote download row opens the device list
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra(MainTabActivity.EXTRA_TAB, FrameSection.USER.getName());
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, tab).setup().get();
        home.getCurrentPage().getView().findViewById(R.id.user_center_remote_download_ly).performClick();
        // Reads the intent the row started and builds the device list from that exact intent, so
        // whatever extras the row sets are used.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(RemoteDownloadActivity.class.getName(), opened.getComponent().getClassName());
        RemoteDownloadActivity activity = Robolectric.buildActivity(RemoteDownloadActivity.class, opened).setup().get();
        // the box, the separator and the bind row
        await(() -> activity.deviceAdapter.getCount() == 3);
        assertEquals(3, activity.deviceAdapter.getCount());

        // Calls the static dialog helpers directly with the activity instead of going through the
        // list's long-press.
        RemoteDownloadActivity.showRenameDialog(activity, BOX);
        ((EditText) activity.renameDialog.findViewById(R.id.xunlei_input_field)).setText("卧室盒子");
        activity.renameDialog.findViewById(R.id.xunlei_input_ok).performClick();
        // The rename is sent asynchronously. The test waits until RemoteEndpoints holds the new
        // name.
        await(() -> "卧室盒子".equals(RemoteEndpoints.boxName(user, BOX)));
        assertEquals("卧室盒子", RemoteEndpoints.boxName(user, BOX));

        RemoteDownloadActivity.showUnbindPopup(activity, "卧室盒子", BOX);
        activity.unbindOption.performClick();
        // After the unbind, RemoteEndpoints has no box and the list drops to its add row alone: 3
        // rows become 1.
        await(() -> RemoteEndpoints.boxCount(user) == 0 && activity.deviceAdapter.getCount() == 1);
        assertEquals(0, RemoteEndpoints.boxCount(user));
        assertEquals(1, activity.deviceAdapter.getCount());
    }

    @Test
    public void aBoxRowCountsItsUnfinishedAndFinishedTasks() {
        long user = boundBox();
        // One RUNNING and one PAUSED task, with nothing finished, should read as "2下载 | 0完成" on
        // the box row. Both states count as unfinished.
        RemoteEndpoints.addTask(user, BOX, "电影.mkv", 700_000L, RemoteEndpoints.RUNNING);
        RemoteEndpoints.addTask(user, BOX, "剧集.mkv", 700_000L, RemoteEndpoints.PAUSED);
        RemoteDownloadActivity activity = Robolectric.buildActivity(RemoteDownloadActivity.class).setup().get();
        await(() -> DownloadServiceRule.shows(activity.getWindow().getDecorView(), "2下载 | 0完成"));
    }

    /** The name typed in the rename dialog reads on its white panel (it was the dark theme's near-white). */
    @Test
    public void theRenameDialogsTypedNameReads() {
        org.robolectric.android.controller.ActivityController<RemoteDownloadActivity> controller =
                Robolectric.buildActivity(RemoteDownloadActivity.class).setup();
        RemoteDownloadActivity.showRenameDialog(controller.get(), BOX);
        EditText name = controller.get().renameDialog.findViewById(R.id.xunlei_input_field);
        // Takes the colour of the field's parent as the panel, and requires the field's text
        // colour to pass readsOn against it.
        int panel = ((android.graphics.drawable.ColorDrawable) ((android.view.View) name.getParent()).getBackground()).getColor();
        org.junit.Assert.assertTrue(readsOn(name.getCurrentTextColor(), panel));
        // Dismisses the dialog before the activity is destroyed, so no window is left attached to
        // a dead activity.
        controller.get().renameDialog.dismiss();
        controller.pause().stop().destroy();
    }

    /** A box's 重命名 opens a dialog titled so (its title line stood blank over the empty field). */
    @Test
    public void theRenameDialogSaysWhatItAsks() {
        boundBox();
        org.robolectric.android.controller.ActivityController<RemoteDownloadActivity> controller =
                Robolectric.buildActivity(RemoteDownloadActivity.class).setup();
        RemoteDownloadActivity activity = controller.get();
        await(() -> activity.deviceAdapter.getCount() == 3);
        // Calls the long-click listener directly for position 0, the box row, with a null view.
        // popupActionView then opens the rename dialog.
        activity.deviceList.getOnItemLongClickListener().onItemLongClick(activity.deviceList, null, 0, 0);
        activity.popupActionView.performClick();
        assertEquals("重命名", ((android.widget.TextView) activity.renameDialog.findViewById(R.id.xunlei_input_title)).getText().toString());
        activity.renameDialog.dismiss();
        controller.pause().stop().destroy();
    }
}
