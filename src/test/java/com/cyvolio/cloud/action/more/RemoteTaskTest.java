package com.cyvolio.cloud.action.more;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cyvolio.cloud.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A bound box's tasks, unfinished and completed on two pages; a tap pauses a running one. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTaskTest {

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("vip", "vip123");

    private static final String BOX = "0066CE0090D7552X0009";

    @Before
    public void setUp() throws Exception {
        RemoteEndpoints.reset();
    }

    @Test
    public void theBoxTasksAreListedAndARunningOnePaused() throws Exception {
        long user = UserManager.getInstance().getUserId();
        RemoteEndpoints.announceBox("CODE77", BOX, "书房盒子", 2, "/data/下载", 8_000_000L);
        RemoteControlManager.getInstance().bindDevice("CODE77", (code, response) -> { });
        await(() -> RemoteEndpoints.boxCount(user) == 1);
        long running = RemoteEndpoints.addTask(user, BOX, "电影.mkv", 700_000L, RemoteEndpoints.RUNNING);
        RemoteEndpoints.addTask(user, BOX, "音乐.mp3", 3_000L, RemoteEndpoints.FINISHED);

        RemoteDevice device = new RemoteDevice();
        device.pid = BOX;
        device.name = "书房盒子";
        device.online = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteTaskActivity.class).putExtra("device", device);
        ActivityController<RemoteTaskActivity> controller = Robolectric.buildActivity(RemoteTaskActivity.class, intent).setup();
        RemoteTaskActivity activity = controller.get();
        ListView all = activity.findViewById(R.id.remote_task_all_list);
        ListView complete = activity.findViewById(R.id.remote_task_complete_list);
        await(() -> all.getAdapter().getCount() == 1 && complete.getAdapter().getCount() == 1);
        assertEquals("电影.mkv（下载中 0%）", all.getAdapter().getItem(0));
        assertEquals("音乐.mp3", complete.getAdapter().getItem(0));
        // the shown tab's black name reads on its strip (on the theme's near-black window it could not be read)
        android.widget.TextView tab = activity.findViewById(R.id.tv_all);
        android.graphics.drawable.Drawable strip = ((android.view.View) tab.getParent()).getBackground();
        assertEquals(true, strip instanceof android.graphics.drawable.ColorDrawable && android.graphics.Color.luminance(
                ((android.graphics.drawable.ColorDrawable) strip).getColor()) - android.graphics.Color.luminance(tab.getCurrentTextColor()) > 0.5f);

        shadowOf(all).performItemClick(0);
        await(() -> "电影.mkv（已暂停 0%）".equals(all.getAdapter().getItem(0)));
        assertEquals(RemoteEndpoints.PAUSED, RemoteEndpoints.taskState(user, BOX, running));
        assertEquals("电影.mkv（已暂停 0%）", all.getAdapter().getItem(0));
        controller.pause().stop().destroy();
    }

    /** A device is found in a hash set by an equal device of the same pid (its hash was its identity, so the lookup missed). */
    @Test
    public void aDeviceIsFoundInASetByItsPid() {
        RemoteDevice listed = new RemoteDevice();
        listed.pid = BOX;
        RemoteDevice received = new RemoteDevice();
        received.pid = BOX;
        assertEquals(true, new java.util.HashSet<>(java.util.Collections.singleton(listed)).contains(received));
    }

    /** The title bar's back button is an icon in its slot, as on 远程下载 (stretched, it was a dark block over the bar). */
    @Test
    public void theBackButtonIsAnIconInItsSlot() {
        RemoteDevice device = new RemoteDevice();
        device.pid = BOX;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteTaskActivity.class).putExtra("device", device);
        ActivityController<RemoteTaskActivity> controller = Robolectric.buildActivity(RemoteTaskActivity.class, intent).setup();
        android.widget.ImageView back = controller.get().findViewById(R.id.remote_back_img);
        assertEquals(true, com.cyvolio.cloud.task.DownloadServiceRule.drawnWidth(back) < back.getWidth() / 2f);
        controller.pause().stop().destroy();
    }

    /** Made again after a turn of the screen, the box's two task pages show again; the screen closed with an error. */
    @Test
    public void theTaskPagesShowAgainWhenTheScreenIsMadeAgain() {
        RemoteDevice device = new RemoteDevice();
        device.pid = BOX;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteTaskActivity.class).putExtra("device", device);
        ActivityController<RemoteTaskActivity> controller = Robolectric.buildActivity(RemoteTaskActivity.class, intent).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, controller.get().findViewById(R.id.remote_task_all_list) != null);
        assertEquals(true, controller.get().findViewById(R.id.remote_task_complete_list) != null);
        controller.pause().stop().destroy();
    }
}
