/*
 * Robolectric tests of LixianSpaceActivity, the offline-task screen, run against stubbed cloud
 * endpoints with an account signed in by the class rule. Before each test the stub is reset and
 * the test waits until the login manager holds the offline capacity, because the screen reads it
 * during setup. One test creates a task through XLLixianUtil, then checks its row, the tap that
 * starts another activity and the long-press delete. The others check the page shown to an account
 * without offline space, sign-out after the activity is destroyed, and the back icon's size.
 */
package com.cyvolio.cloud.action.space;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.common.lixian.XLLX_NEWTASK;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianUtil;
import com.cyvolio.stub.CloudEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The offline space lists the user's offline tasks, plays a finished one, deletes chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class LixianSpaceTest {

    /**
     * The vip account is signed in before each test; the second test signs it out and signs in the
     * demo account instead.
     */
    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("vip", "vip123");

    @Before
    public void setUp() throws Exception {
        // Clears stub state left by an earlier test, so the task count per user starts at zero.
        CloudEndpoints.reset();
        awaitSpaceRead();
    }

    /** The offline capacity is read after the sign-in; the space screen checks it. */
    private static void awaitSpaceRead() throws InterruptedException {
        // Polls until the capacity is non-null; null means the read that follows sign-in has not
        // returned yet.
        await(() -> com.cyvolio.cloud.member.login.LoginManager.getInstance().getLixianSpace() != null);
    }

    @Test
    public void anOfflineTaskIsPlayedThenDeleted() throws Exception {
        long user = UserManager.getInstance().getUserId();
        // The offline utility is given the signed-in user's id and session, so the task is created
        // under that user.
        XLLixianUtil.getInstance().setUserInfo(user, UserManager.getInstance().getSessionId());
        XLLX_NEWTASK task = new XLLX_NEWTASK();
        task.url = "http://dl.example/files/film.mp4";
        task.taskname = "film.mp4";
        task.filesize = 4096;
        XLLixianUtil.getInstance().createLixianTask(task, null, new XLLixianListener());
        // Creation is asynchronous, so the test waits until the stub has recorded exactly one task
        // for this user.
        await(() -> CloudEndpoints.taskCount(user) == 1);

        LixianSpaceActivity space = Robolectric.buildActivity(LixianSpaceActivity.class).setup().get();
        ListView list = space.findViewById(R.id.lixian_space_list);
        // The list is filled after setup returns, so the adapter count is polled rather than
        // checked at once.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("film.mp4", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertNotNull(shadowOf(space).getNextStartedActivity());

        // The listener is called directly, with no row view and id 0, to select row 0 and show the
        // delete button.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        View delete = space.findViewById(R.id.lixian_space_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Both the stub and the adapter must reach zero before the empty tip and the hidden button
        // are checked.
        await(() -> CloudEndpoints.taskCount(user) == 0 && list.getAdapter().getCount() == 0);
        assertEquals(0, CloudEndpoints.taskCount(user));
        assertEquals(space.getString(R.string.lixian_space_empty),
                ((TextView) space.findViewById(R.id.lixian_space_tip)).getText().toString());
        assertTrue(delete.getVisibility() == View.GONE);
    }

    @Test
    public void aUserWithoutOfflineSpaceIsShownTheMembersOnlyPage() throws Exception {
        UserManager.getInstance().logout(true);
        SignInRule.asShareScreens("demo", "demo123").signIn();
        awaitSpaceRead();
        LixianSpaceActivity space = Robolectric.buildActivity(LixianSpaceActivity.class).setup().get();
        assertEquals(View.VISIBLE, space.findViewById(R.id.lixian_activity_empty_layout).getVisibility());
        assertEquals(space.getString(R.string.lixian_novip_tip_one),
                ((TextView) space.findViewById(R.id.lixian_empty_t1)).getText().toString());
        // No fragment is placed in the root layout, so the members-only page is shown instead of a
        // task list.
        assertEquals(null, space.getSupportFragmentManager().findFragmentById(R.id.lixian_root_layout));
    }

    /** A closed offline space is not reached by a later sign-out (it was kept and finished again). */
    @Test
    public void aClosedSpaceIsNotReachedByALaterSignOut() throws Exception {
        org.robolectric.android.controller.ActivityController<LixianSpaceActivity> controller =
                Robolectric.buildActivity(LixianSpaceActivity.class).setup();
        // The activity is destroyed before the sign-out, so a finish request caused by the logout
        // must not reach it.
        controller.pause().stop().destroy();
        UserManager.getInstance().logout(true);
        assertFalse(controller.get().isFinishing());
    }

    /** The title bar's back button is an icon in its slot (stretched, it was a dark block over the bar). */
    @Test
    public void theBackButtonIsAnIconInItsSlot() throws Exception {
        org.robolectric.android.controller.ActivityController<LixianSpaceActivity> controller =
                Robolectric.buildActivity(LixianSpaceActivity.class).setup();
        android.widget.ImageView back = controller.get().findViewById(R.id.lixian_back_img);
        // The drawn icon must be narrower than half the view, so it is not scaled to fill its
        // slot; for a 48-pixel-wide view it must draw under 24 pixels.
        assertTrue(com.cyvolio.cloud.task.DownloadServiceRule.drawnWidth(back) < back.getWidth() / 2f);
        controller.pause().stop().destroy();
    }
}
