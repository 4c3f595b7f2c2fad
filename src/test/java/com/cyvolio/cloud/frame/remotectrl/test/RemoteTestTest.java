/*
 * Drives the RemoteTest panel's buttons in a fixed order (bind, list, create tasks, rename) and
 * checks each step's effect in RemoteEndpoints or RemoteControlManager. Every later step relies on
 * the box bound by the first click. RemoteEndpoints is reset before the test, so the box and task
 * counts start from nothing.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.RemoteEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteTestTest {

    @Rule
    public final SignInRule signIn = new SignInRule("vip", "vip123");

    private static final String BOX = "0066CE0090D7552X0001";

    @Before
    public void setUp() {
        RemoteEndpoints.reset();
    }

    /**
     * Finds a button by its visible text. It goes from the content frame to its first child, then
     * to that child's first child, and casts every child there to TextView. It throws
     * AssertionError naming the label when nothing matches, so a changed label fails at once
     * instead of silently clicking nothing.
     */
    private static void click(RemoteTest activity, String label) {
        ViewGroup column = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        column = (ViewGroup) column.getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            View child = column.getChildAt(i);
            if (label.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void panelBindsListsAddsTasksToAndRenamesTheBox() {
        long user = LoginManager.getInstance().getUserId();
        // Registers the box with RemoteEndpoints under this code, so the panel's bind step has a
        // box to bind. Its name is what the list step later checks on the manager's device.
        RemoteEndpoints.announceBox("BIND_CODE_PLACEHOLDER", BOX, "书房电脑", 2, "D:\\下载", 5_000_000L);
        RemoteTest activity = Robolectric.buildActivity(RemoteTest.class).setup().get();

        click(activity, "绑定设备");
        // The panel's calls finish asynchronously, so each step waits on the resulting state. The
        // assert repeated after each wait reports the actual value if the wait ended without the
        // condition holding.
        await(() -> RemoteEndpoints.boxCount(user) == 1);
        assertEquals(1, RemoteEndpoints.boxCount(user));

        click(activity, "设备列表");
        await(() -> RemoteControlManager.getInstance().getDevice(BOX) != null);
        assertNotNull(RemoteControlManager.getInstance().getDevice(BOX));
        assertEquals("书房电脑", RemoteControlManager.getInstance().getDevice(BOX).deviceName);

        click(activity, "创建url任务");
        // The create step is expected to leave exactly three tasks on this box for this user.
        await(() -> RemoteEndpoints.taskCount(user, BOX) == 3);
        assertEquals(3, RemoteEndpoints.taskCount(user, BOX));

        click(activity, "重命名");
        await(() -> "太阳".equals(RemoteEndpoints.boxName(user, BOX)));
        assertEquals("太阳", RemoteEndpoints.boxName(user, BOX));

    }
}
