/*
 * Robolectric tests for the VOD history screen. A signed-in user's played files are listed newest
 * first, and a tap starts playback of the chosen URL. A load with no session toasts the failure
 * string, lists nothing and closes its loading dialog. Each test starts the stub server, resets
 * the history endpoint and initialises the login singleton on the test application. tearDown logs
 * out so sign-in state does not carry into the next test.
 */
package com.cyvolio.cloud.vod.playlist;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VodHistoryEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VodHistoryActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        // Reset before each test so entries added by an earlier test cannot push the item count
        // above two.
        VodHistoryEndpoints.reset();
        LoginManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
    }

    @Test
    public void signedInUsersHistoryIsListedNewestFirst() throws Exception {
        new SignInRule("demo", "demo123").signIn();
        // The user id is read only after signIn, so the stub entries belong to the account the
        // activity then loads for.
        long user = LoginManager.getInstance().getUserId();
        VodHistoryEndpoints.addPlayed(user, "Old movie.mp4", "http://dl.example/files/old.mp4", 1000, "2026-01-01 10:00:00");
        VodHistoryEndpoints.addPlayed(user, "New movie.mp4", "http://dl.example/files/new.mp4", 2000, "2026-02-01 10:00:00");

        VodHistoryActivity activity = Robolectric.buildActivity(VodHistoryActivity.class).setup().get();
        // The newer entry is added second, so a list kept in insertion order would fail the
        // assertions on position 0 and on items index 1.
        await(() -> activity.items.size() == 2);

        ListView list = activity.findViewById(R.id.history_list);
        assertEquals("New movie.mp4", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_history_title)).getText().toString());
        assertEquals("Old movie.mp4", activity.items.get(1).fileName);
        assertEquals(2, list.getAdapter().getCount());

        // Clicking position 0 must play the newer entry, which shows the click follows the sorted
        // order.
        list.performItemClick(null, 0, 0);
        android.content.Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        com.cyvolio.cloud.vod.MediaItem item = (com.cyvolio.cloud.vod.MediaItem) played
                .getSerializableExtra(com.cyvolio.cloud.vod.VodManager.EXTRA_MEDIA_ITEM);
        assertEquals("http://dl.example/files/new.mp4", item.getCurEpisode().playUrl);
    }

    @Test
    public void withoutSignInTheFailureIsToldAndNothingListed() throws Exception {
        // With no session the load fails, so the test waits for the toast instead of for items.
        LoginManager.getInstance().setLoggedIn(false);
        VodHistoryActivity activity = Robolectric.buildActivity(VodHistoryActivity.class).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(activity.items.isEmpty());
        assertEquals(activity.getString(R.string.vod_history_failed_txt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedFirstLoadClosesTheLoadingDialog() throws Exception {
        LoginManager.getInstance().setLoggedIn(false);
        Robolectric.buildActivity(VodHistoryActivity.class).setup();
        await(() -> ShadowToast.getLatestToast() != null);

        // After a failed first load, the latest dialog (the loading one) must be dismissed, not
        // left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
