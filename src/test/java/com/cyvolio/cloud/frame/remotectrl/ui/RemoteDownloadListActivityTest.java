/*
 * Opens one bound box's task list and drives its tasks through RemoteEndpoints. The setup order
 * is: bind, add two tasks, then listDevices so RemoteControlManager knows the box before the
 * screen opens. The test checks the listed rows and the free-space text in the bottom bar. It then
 * toggles the running task to paused and back, and deletes it. Each action waits on both
 * RemoteEndpoints and the reloaded rows.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.util.SizeFormatter;
import com.cyvolio.stub.RemoteEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadListActivityTest {

    private static final String BOX = "0066CE0090D7552X0002";

    @Rule(order = 0)
    public final DownloadServiceRule service = new DownloadServiceRule();
    @Rule(order = 1)
    public final SignInRule signIn = new SignInRule("vip", "vip123");

    @Before
    public void setUp() {
        RemoteEndpoints.reset();
    }

    /**
     * A linear search of the adapter for the task with this id. The list reloads after each action
     * and replaces its rows, so callers fetch the task again instead of keeping an earlier object.
     * It throws AssertionError when the id is absent.
     */
    private static RemoteTaskInfo task(RemoteDownloadListActivity activity, long id) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            RemoteTaskInfo t = (RemoteTaskInfo) activity.adapter.getItem(i);
            if (t.id == id) {
                return t;
            }
        }
        throw new AssertionError("no task " + id);
    }

    @Test
    public void listsTheBoxTasksAndFreeSpaceThenPausesStartsAndDeletesOne() {
        long user = LoginManager.getInstance().getUserId();
        RemoteEndpoints.announceBox("CODE42", BOX, "客厅盒子", 2, "C:/TDDOWNLOAD/", 8_000_000L);
        RemoteControlManager manager = RemoteControlManager.getInstance();
        manager.bindDevice("CODE42", (code, response) -> { });
        await(() -> RemoteEndpoints.boxCount(user) == 1);
        long running = RemoteEndpoints.addTask(user, BOX, "电影.mkv", 700_000L, RemoteEndpoints.RUNNING);
        RemoteEndpoints.addTask(user, BOX, "音乐.mp3", 3_000L, RemoteEndpoints.FINISHED);
        // Fills the manager's device list; the screen reads the box from it by peer id.
        manager.listDevices((code, response) -> { });
        await(() -> manager.getDevice(BOX) != null);

        // The screen learns which box to show from the remote_peerid and remote_device_name
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteDownloadListActivity.class)
                .putExtra("remote_peerid", BOX).putExtra("remote_device_name", "客厅盒子");
        ActivityController<RemoteDownloadListActivity> controller =
                Robolectric.buildActivity(RemoteDownloadListActivity.class, intent).setup();
        RemoteDownloadListActivity activity = controller.get();
        await(() -> activity.adapter.getCount() == 2);
        assertEquals(2, activity.adapter.getCount());

        // the box's free space in the bottom bar
        await(() -> activity.selectedTaskId == 8_000_000L);
        assertEquals(activity.getString(R.string.video_progress) + SizeFormatter.formatSizeWithPrecision(8_000_000L, 2),
                ((TextView) activity.menuPopup.getContentView().findViewById(R.id.output_text)).getText().toString());

        // a tap on the running row pauses it; the list reloads; a tap on the paused row starts it again
        new DeviceListCallback(activity).onItemActionRequested(task(activity, running), 0);
        // Waits for both RemoteEndpoints and the reloaded row to show PAUSED, so the second tap
        // acts on a row whose status has already changed.
        await(() -> RemoteEndpoints.taskState(user, BOX, running) == RemoteEndpoints.PAUSED
                && task(activity, running).status == RemoteEndpoints.PAUSED);
        assertEquals(RemoteEndpoints.PAUSED, RemoteEndpoints.taskState(user, BOX, running));
        new DeviceListCallback(activity).onItemActionRequested(task(activity, running), 0);
        await(() -> RemoteEndpoints.taskState(user, BOX, running) == RemoteEndpoints.RUNNING);
        assertEquals(RemoteEndpoints.RUNNING, RemoteEndpoints.taskState(user, BOX, running));

        // Confirming with a null dialog and button 0 deletes the task. The box goes from 2 tasks
        // to 1, leaving the finished one.
        new ConfirmDeleteListener(activity, task(activity, running)).onClick(null, 0);
        await(() -> RemoteEndpoints.taskCount(user, BOX) == 1);
        assertEquals(1, RemoteEndpoints.taskCount(user, BOX));

        // the screen's refreshes stop with it; the answers already asked for arrive in this test, not the next
        controller.pause().stop().destroy();
        // Uses await as a sleep: it polls until the clock is 500 ms past the screen's destruction.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }
}
