package com.cyvolio.cloud.frame.friend;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.FrameSection;
import com.cyvolio.cloud.frame.HomeScreen;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.model.protocol.friendresource.FriendResources;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.FriendEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friends tab of the home: the sign-in prompt, or the friends' resources page by page. */
@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final HomeScreen home = new HomeScreen();
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Before
    public void setUp() {
        FriendEndpoints.reset();
        forgetPagesInFlight();
    }

    /**
     * Forgets the friends' pages asked for and not answered: a page an earlier test asked for, whose answer the end
     * of that test dropped from the main looper, stays asked for, and the same page is never asked again.
     */
    public static void forgetPagesInFlight() {
        try {
            java.lang.reflect.Field f = FriendResources.class.getDeclaredField("pendingPages");
            f.setAccessible(true);
            ((java.util.Set<?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The tab left open would hear later tests' sign-in events and ask for friends' pages in them. */
    @After
    public void tearDown() {
        home.close();
    }

    private FriendFragment openTab() {
        MainTabActivity home = this.home.open(FrameSection.FRIEND.getName());
        shadowOf(Looper.getMainLooper()).idle();
        return (FriendFragment) home.getCurrentPage();
    }

    @Test
    public void signedOutWithTheSwitchOffAsksToSignIn() {
        FriendListHelper.getInstance().saveFriendSwitch(context, false);
        FriendFragment page = openTab();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.app_empty_login).getVisibility());
        assertEquals(View.GONE, page.friendListView.getVisibility());
        // the grey hint reads on a light page (under the theme's dark window it could not be read)
        int bg = ((ColorDrawable) page.getView().getBackground()).getColor();
        int hint = ((TextView) page.getView().findViewById(R.id.app_empty_hint1)).getCurrentTextColor();
        assertTrue(Color.luminance(bg) - Color.luminance(hint) > 0.5f);
    }

    @Test
    public void listsTheFriendsResourcesAndLoadsTheNextPage() {
        for (int i = 1; i <= 17; i++) {
            FriendEndpoints.share("film" + i + ".mkv", i * 1000L);
        }
        FriendListHelper.getInstance().saveFriendSwitch(context, true);
        FriendFragment page = openTab();
        await(() -> page.adapter.getCount() == 16);
        assertEquals(View.VISIBLE, page.friendListView.getVisibility());
        assertEquals("film17.mkv", ((com.cyvolio.cloud.model.protocol.friendresource.FriendInfo) page.adapter.getItem(0)).name);

        // the last row ("more") asks for the next page when shown
        ListView list = page.friendListView.getRefreshableView();
        page.adapter.getView(15, null, list);
        await(() -> page.adapter.getCount() == 17);
        assertEquals(17, page.listData.items.size());
        assertTrue(page.adapter.getItem(16) != null);
    }
}
