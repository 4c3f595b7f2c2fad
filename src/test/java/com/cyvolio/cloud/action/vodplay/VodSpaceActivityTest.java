/*
 * Checks the cloud-play space screen against the stub server for an account with vip, one without,
 * and one whose vip has expired. setUp starts the server, resets the cloud and login stubs and
 * initialises LoginManager; tearDown logs out. The signIn helper must run before the screen is
 * built. The vip tests seed videos, a BT entry or a folder, then tap rows and check what starts
 * next. The other test reads the tip shown and follows the renewal button.
 */
package com.cyvolio.cloud.action.vodplay;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.VipRenewalsActivity;
import com.cyvolio.cloud.manager.FreeDaysManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.CloudEndpoints;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VodSpaceActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        CloudEndpoints.reset();
        LoginEndpoints.reset();
        LoginManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
    }

    /**
     * Signs in, then builds a FreeDaysManager that is thrown away, so only its constructor's
     * effects matter. Finally it runs the main looper's queued work, so everything posted by these
     * steps is done before a screen is built.
     */
    private static void signIn(String name, String password) {
        new SignInRule(name, password).signIn();
        new FreeDaysManager(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vipSeesTheSpaceAndATapPlays() throws Exception {
        signIn("vip", "vip123");
        long user = LoginManager.getInstance().getUserId();
        CloudEndpoints.addVideo(user, "http://dl.example/files/a.mp4", "a.mp4", 1000);
        CloudEndpoints.addVideo(user, "http://dl.example/files/b.mp4", "b.mp4", 2000);
        VodSpaceActivity space = Robolectric.buildActivity(VodSpaceActivity.class).setup().get();
        ListView list = space.findViewById(R.id.vod_space_list);
        await(() -> list.getAdapter().getCount() == 2);
        // Rows are names, with the video added last first: b.mp4 at position 0, so the tap on
        // position 1 is a.mp4.
        assertEquals("b.mp4", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(1);
        assertNotNull(shadowOf(space).getNextStartedActivity());
    }

    @Test
    public void aBtEntryListsItsFiles() throws Exception {
        signIn("vip", "vip123");
        CloudEndpoints.addBtFile(LoginManager.getInstance().getUserId(), "bt://D4E5F6", 0, "第1集.mp4", 1000);
        VodSpaceActivity space = Robolectric.buildActivity(VodSpaceActivity.class).setup().get();
        ListView list = space.findViewById(R.id.vod_space_list);
        await(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(space).getNextStartedActivity();
        assertEquals(VodBtListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D4E5F6", next.getStringExtra("ac_bt_infohash"));
    }

    /** A folder of the space opens its page, which lists the folder's videos (nothing opened it, the space had no folders). */
    @Test
    public void aFolderOpensItsVideos() throws Exception {
        signIn("vip", "vip123");
        long user = LoginManager.getInstance().getUserId();
        CloudEndpoints.addVideo(user, "http://dl.example/files/a.mp4", "a.mp4", 1000);
        CloudEndpoints.addVideo(user, "http://dl.example/files/b.mp4", "b.mp4", 2000);
        // With two videos and one folder holding a.mp4, the space lists two rows, and row 0 opens
        // the folder.
        CloudEndpoints.addFolder(user, "电影", "http://dl.example/files/a.mp4");
        ActivityController<VodSpaceActivity> space = Robolectric.buildActivity(VodSpaceActivity.class).setup();
        ListView list = space.get().findViewById(R.id.vod_space_list);
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        ActivityController<VodFolderActivity> folder = Robolectric.buildActivity(VodFolderActivity.class,
                shadowOf(space.get()).getNextStartedActivity()).setup();
        assertEquals("电影", ((TextView) folder.get().findViewById(R.id.tv_title)).getText().toString());
        ListView videos = folder.get().findViewById(R.id.lv_list);
        // One video in the folder gives three adapter rows, two more than its videos.
        await(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 3);
        assertEquals("a.mp4", ((TextView) videos.getChildAt(1).findViewById(R.id.vod_space_item_name)).getText().toString());
        // The folder screen is torn down before the space that started it.
        folder.pause().stop().destroy();
        space.pause().stop().destroy();
    }

    @Test
    public void withoutVipTheSpaceStaysShutAndOffersRenewal() throws Exception {
        // The demo account is expected to get the no-vip tip and a renewal button.
        signIn("demo", "demo123");
        VodSpaceActivity space = Robolectric.buildActivity(VodSpaceActivity.class).setup().get();
        assertEquals(space.getString(R.string.vod_space_no_vip),
                ((TextView) space.findViewById(R.id.vod_space_tip)).getText().toString());
        space.findViewById(R.id.vod_space_renew).performClick();
        Intent next = shadowOf(space).getNextStartedActivity();
        assertEquals(VipRenewalsActivity.class.getName(), next.getComponent().getClassName());
        // Logs out so the same account can sign in again after its stub data changes.
        LoginManager.getInstance().logout();

        // The stub account's expiry date is set to a past value, which turns the tip into the
        // overdue text.
        LoginEndpoints.account("demo").expireDate = "20200101";
        signIn("demo", "demo123");
        space = Robolectric.buildActivity(VodSpaceActivity.class).setup().get();
        assertEquals(space.getString(R.string.vod_space_overdue),
                ((TextView) space.findViewById(R.id.vod_space_tip)).getText().toString());
        // When the space is shut, its layout holds no list at all.
        assertTrue(space.findViewById(R.id.vod_space_list) == null);
    }
}
