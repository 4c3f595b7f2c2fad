/*
 * Runs signed in as demo, opening the user-center detail screen with detail_type 3 (subscriptions)
 * or 1 (favourite sites) against stub user-center endpoints. The tests check the listed rows, that
 * a delete reaches the server and the list, that a name is readable on the window, and the
 * empty-state texts. Before each screen opens, the test waits until LoginNetManager has no
 * requests out, and openList waits again for rows and answers, because answers find their request
 * by a clock-based tag. Each test destroys its controller so the screen stops listening to the
 * shared manager.
 */
package com.cyvolio.cloud.member.login.ui;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOnWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.member.login.net.LoginNetManager;
import com.cyvolio.cloud.model.CinemaStore;
import com.cyvolio.stub.UserCenterEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterDetailActivityTest {

    /**
     * The rule signs demo in before each test and out after; JUnit requires the field to be
     * public.
     */
    @Rule
    public final SignInRule signIn = new SignInRule("demo", "demo123");

    @Test
    public void subscriptionsAreListedAndOneIsDeleted() throws Exception {
        // The subscription data is process-wide, so it is cleared per test.
        UserCenterEndpoints.reset();
        UserCenterEndpoints.addTeleplay(signIn.getUserId(), "tv1", "Harbour Lights", "Episode 4");
        UserCenterEndpoints.addTeleplay(signIn.getUserId(), "tv2", "Night Train", "Episode 9");
        // another user's subscription is not this user's
        UserCenterEndpoints.addTeleplay(signIn.getUserId() + 1, "tv3", "Other Shore", "Episode 1");
        // an answer routes to its request by a tag made of the app's clock, which starts again with each test: an
        // earlier screen's request still unanswered could take this screen's answers, so they go first
        LoginManagerTest.await(() -> LoginNetManager.getInstance().getPendingCount() == 0);
        // Type 3 is the subscription list; 2 rows are expected, the demo user's two series.
        org.robolectric.android.controller.ActivityController<UserCenterDetailActivity> controller = openList(3, 2);
        UserCenterDetailActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.list_history);
        // Two rows, not three: tv3 belongs to the user with the next id.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("我的订阅", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());

        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Harbour Lights", ((TextView) row.findViewById(R.id.user_center_item_name)).getText().toString());
        // Deleting the first row removes "Harbour Lights"; the list shrinks when the server
        // answers.
        row.findViewById(R.id.user_center_item_delete).performClick();
        LoginManagerTest.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Night Train", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.user_center_item_name)).getText().toString());
        // The toast confirms the deletion.
        assertEquals(screen.getString(R.string.user_center_subscription_deleted), ShadowToast.getTextOfLatestToast());
        // closed, the screen stops listening to the process-wide manager
        controller.pause().stop().destroy();
    }

    @Test
    public void aDeletedFavouriteSiteIsDeletedOnTheServer() throws Exception {
        UserCenterEndpoints.reset();
        // Favourite sites are keyed by the device's peer id, not by the user id.
        String peer = DeviceInfo.getPeerId();
        UserCenterEndpoints.addSite(peer, "Films", "http://films.example/");
        UserCenterEndpoints.addSite(peer, "News", "http://news.example/");
        // none kept on the phone yet: the screen asks the service
        CinemaStore.getInstance().setPayItems(new java.util.ArrayList<>());
        LoginManagerTest.await(() -> LoginNetManager.getInstance().getPendingCount() == 0);
        // Type 1 is the favourites list, with both sites expected.
        org.robolectric.android.controller.ActivityController<UserCenterDetailActivity> controller = openList(1, 2);
        ListView list = (ListView) controller.get().findViewById(R.id.list_history);

        // The first row, "Films", is deleted.
        list.getAdapter().getView(0, null, list).findViewById(R.id.user_center_item_delete).performClick();
        // The server's count and the list change separately, so both are awaited together.
        LoginManagerTest.await(() -> UserCenterEndpoints.siteCount(peer) == 1 && list.getAdapter().getCount() == 1);
        assertEquals(1, UserCenterEndpoints.siteCount(peer));
        assertEquals("News", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.user_center_item_name)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** A subscription's name reads on the window (it was near-black on the dark window). */
    @Test
    public void aSubscriptionsNameReadsOnTheWindow() throws Exception {
        UserCenterEndpoints.reset();
        // Chinese text is used for the name whose readability is checked.
        UserCenterEndpoints.addTeleplay(signIn.getUserId(), "tv1", "港湾灯火", "第4集");
        LoginManagerTest.await(() -> LoginNetManager.getInstance().getPendingCount() == 0);
        // One subscription, so one row.
        org.robolectric.android.controller.ActivityController<UserCenterDetailActivity> controller = openList(3, 1);
        ListView list = (ListView) controller.get().findViewById(R.id.list_history);
        // The generic findViewById returns the TextView with no cast.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.user_center_item_name);
        assertEquals("港湾灯火", name.getText().toString());
        // readsOnWindow compares the name's text against the screen's window.
        assertTrue(readsOnWindow(controller.get(), name));
        controller.pause().stop().destroy();
    }

    /** With no favourite site the favourites screen says so, not that there is no history. */
    @Test
    public void anEmptyFavouritesScreenNamesTheFavourites() throws Exception {
        UserCenterEndpoints.reset();
        // With nothing stored on the phone the screen asks the service, which holds nothing after
        // the reset.
        CinemaStore.getInstance().setPayItems(new java.util.ArrayList<>());
        LoginManagerTest.await(() -> LoginNetManager.getInstance().getPendingCount() == 0);
        // Zero rows: the empty view is shown.
        org.robolectric.android.controller.ActivityController<UserCenterDetailActivity> controller = openList(1, 0);
        UserCenterDetailActivity screen = controller.get();
        // The empty view uses the favourites' own title and hint strings.
        assertEquals(screen.getString(R.string.layout_empty_info_favorite_list),
                ((TextView) screen.findViewById(R.id.empty_info_title)).getText().toString());
        assertEquals(screen.getString(R.string.layout_empty_hint_favorite_list),
                ((TextView) screen.findViewById(R.id.empty_info_hint)).getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * Opens the list of the given detail_type and waits for its rows and for the screen's requests to be answered (a
     * delete sent while one is out would share its tag).
     */
    private static org.robolectric.android.controller.ActivityController<UserCenterDetailActivity> openList(int type, int rows) {
        // setup() takes the screen through create, start and resume, so its first request is sent
        // before the wait below.
        org.robolectric.android.controller.ActivityController<UserCenterDetailActivity> controller = Robolectric.buildActivity(
                UserCenterDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterDetailActivity.class)
                        .putExtra("detail_type", type)).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.list_history);
        // The row count alone is not enough; the screen's requests must also be answered before
        // the caller acts.
        LoginManagerTest.await(() -> list.getAdapter().getCount() == rows && LoginNetManager.getInstance().getPendingCount() == 0);
        return controller;
    }
}
