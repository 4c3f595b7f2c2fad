/*
 * Hosts TrendFragment in a HomeScreen against stub friend, group and square services. The first
 * test runs signed out and expects the sign-in prompt. It waits for a friend's share to reach the
 * banner and for SquareDataProxy to hold groups, then switches to the squares tab and reads the
 * laid-out texts. The second detaches and reattaches the fragment to remake its view, and expects
 * the new view's prompt to hide at sign-in. Stub and static state are reset after each test.
 */
package com.cyvolio.cloud.frame.trend;

import static com.cyvolio.cloud.frame.HomeScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.HomeScreen;
import com.cyvolio.cloud.frame.friend.FriendFragmentTest;
import com.cyvolio.cloud.frame.square.SquareDataProxy;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.search.SearchHintTest;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.FriendEndpoints;
import com.cyvolio.stub.GroupEndpoints;
import com.cyvolio.stub.SquareEndpoints;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The trend page in the home: friends' picks over the feed, then the squares tab's hot groups. */
@RunWith(RobolectricTestRunner.class)
public class TrendFragmentTest {
    private final HomeScreen home = new HomeScreen();

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @After
    public void tearDown() throws Exception {
        home.close();
        FriendEndpoints.reset();
        GroupEndpoints.reset();
        SquareEndpoints.reset();
        // SquareDataProxy keeps a static instance; nulling it by reflection keeps groups fetched
        // in this test from being seen by a later one.
        ReflectionHelpers.setStaticField(SquareDataProxy.class, "instance", null);
        SearchHintTest.forgetHotWords();
    }

    @Test
    public void feedShowsFriendsPicksAndSquaresShowHotGroups() {
        // Logging out first makes the sign-in prompt's visibility known, whatever an earlier test
        // left.
        LoginManager.getInstance().logout();
        FriendFragmentTest.forgetPagesInFlight();
        FriendEndpoints.share("Harbour lights", 4096);
        GroupEndpoints.addGroup(901, "Night films", 5, true);
        SquareEndpoints.setTitle("hotGroupTitle", "Groups this week");

        TrendFragment page = home.host(new TrendFragment());
        View root = page.getView();

        // signed out, nothing in the feed: the sign-in prompt; the friends' picks come from the service
        assertEquals(View.VISIBLE, root.findViewById(R.id.trend_login_text).getVisibility());
        // The banner's texts are polled until the shared title appears among them.
        DownloadServiceRule.waitFor(() -> texts(root.findViewById(R.id.trend_banner_items)).contains("Harbour lights"));

        // the square service answered: its hot groups show under the squares tab
        DownloadServiceRule.waitFor(() -> SquareDataProxy.getInstance().getResourceGroups() != null
                && !SquareDataProxy.getInstance().getResourceGroups().isEmpty());
        root.findViewById(R.id.trend_tab_square).performClick();
        // Runs whatever the tab click queued on the main looper before any visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        View square = root.findViewById(R.id.trend_square);
        assertEquals(View.VISIBLE, square.getVisibility());
        // With the squares tab chosen, the square view shows and the group list is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.trend_group_list).getVisibility());
        // Measured and laid out at an exact 720 by 1280, because list views create their rows only
        // during layout; without this the group names would not be among the texts read.
        square.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        square.layout(0, 0, 720, 1280);
        List<String> shown = texts(square);
        // The list of texts is the failure message, so a miss shows what was on screen.
        assertTrue(shown.toString(), shown.contains("Groups this week") && shown.contains("Night films"));
    }

    /** The page's view made again (as on its way back from the back stack) still hides the sign-in prompt at sign-in. */
    @Test
    public void aRemadeViewStillHearsTheSignIn() {
        LoginManager.getInstance().logout();
        TrendFragment page = home.host(new TrendFragment());
        // Detaching and then attaching with commitNow destroys the view and makes a new one at
        // once, so the prompt looked up below belongs to the remade view.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        View prompt = page.getView().findViewById(R.id.trend_login_text);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        new SignInRule("demo", "demo123").signIn();
        // Idles the main looper so anything the sign-in queued has run before the prompt is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            assertEquals(View.GONE, prompt.getVisibility());
        } finally {
            // Logging out in finally keeps the signed-in state from reaching other tests, even
            // when the assertion fails.
            LoginManager.getInstance().logout();
        }
    }
}
