/*
 * Tests the home's cloud tab against the login, cloud and records endpoints. Each test starts
 * signed out. It signs in through SignInRule and then waits until the fragment's state is
 * LoadState.inited before checking the lists. Helpers open MainTabActivity on the cloud tab and
 * read the row titles of a list by building each row from its adapter. The tests cover the sign-in
 * prompt, switching tabs, the records filter popup, deleting through edit mode and a confirm
 * dialog, and the empty offline-space page.
 */
package com.cyvolio.cloud.frame.cloud;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.FrameSection;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.CloudEndpoints;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.RecordsEndpoints;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home's cloud tab: sign-in needed, then its three lists; the records list filtered and a record deleted. */
@RunWith(RobolectricTestRunner.class)
public class CloudFragmentTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    /**
     * Every test starts signed out with empty cloud and records data; LoginManager is initialized
     * with the application before logout is called.
     */
    @Before
    public void setUp() {
        CloudEndpoints.reset();
        RecordsEndpoints.reset();
        LoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        LoginManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
    }

    private static CloudFragment openCloudTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra(MainTabActivity.EXTRA_TAB, FrameSection.CLOUD.getName());
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // The page shown is the cloud tab because of the EXTRA_TAB extra.
        return (CloudFragment) home.getCurrentPage();
    }

    private static long signIn() {
        new SignInRule("demo", "demo123").signIn();
        // Returns the id of the user just signed in, for seeding that user's data.
        return LoginManager.getInstance().getUserId();
    }

    @Test
    public void asksToSignInThenShowsTheThreeLists() {
        CloudFragment page = openCloudTab();
        // Signed out, the page shows its sign-in view, and its button opens LoginActivity.
        assertEquals(View.VISIBLE, page.notLoggedInView.getVisibility());
        page.loginButton.performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cyvolio.cloud.member.login.ui.LoginActivity", login.getComponent().getClassName());

        // The account's id is read from the login endpoints before sign-in, so the data can be
        // seeded before the lists load.
        long user = LoginEndpoints.account("demo").userId;
        RecordsEndpoints.addRecord(user, "one.mp4", "http://dl.example/files/one.mp4", 10, 1);
        CloudEndpoints.addVideo(user, "http://dl.example/files/two.mp4", "two.mp4", 1000);
        // the user signs in on the login screen
        signIn();
        // the first list with videos (cloud play) is shown; the others load when their tab is tapped
        await(() -> page.state == LoadState.inited);
        assertEquals(View.GONE, page.notLoggedInView.getVisibility());
        // Tab 1 is the cloud-play list, which holds the one video.
        assertEquals(1, page.currentTab);
        assertEquals(Arrays.asList("two.mp4"), titles(page.vodList, R.id.cloud_item_root_title));
        page.getView().findViewById(R.id.cloud_thunder_text).performClick();
        // The records list loads only when its tab is tapped, so the test waits for its row.
        await(() -> titles(page.thunderList, R.id.item_title).size() == 1);
        assertEquals(Arrays.asList("one.mp4"), titles(page.thunderList, R.id.item_title));
        page.getView().findViewById(R.id.cloud_lixian_text).performClick();
        // The offline-space tab becomes tab 2 and is initialized on the tap.
        assertEquals(2, page.currentTab);
        assertTrue(page.lixianList.inited);
    }

    /** Signed out and in again, the tab headers 离线空间 and 云播放 still show (signing out hid them for good). */
    @Test
    public void theTabHeadersShowAgainAfterSigningOutAndIn() {
        signIn();
        CloudFragment page = openCloudTab();
        await(() -> page.state == LoadState.inited);
        // Signing out and in again on the same page must bring it back to inited with both headers
        // visible.
        LoginManager.getInstance().logout();
        signIn();
        await(() -> page.state == LoadState.inited);
        assertEquals(View.VISIBLE, page.tabLixianText.getVisibility());
        assertEquals(View.VISIBLE, page.tabVodText.getVisibility());
    }

    @Test
    public void filtersTheRecordsAndDeletesOne() {
        long user = signIn();
        // Two records for the user; only film.mp4 is expected under the video filter.
        RecordsEndpoints.addRecord(user, "notes.txt", "http://dl.example/files/notes.txt", 10, 0);
        RecordsEndpoints.addRecord(user, "film.mp4", "http://dl.example/files/film.mp4", 20, 1);
        CloudFragment page = openCloudTab();
        await(() -> page.state == LoadState.inited);
        page.getView().findViewById(R.id.cloud_thunder_text).performClick();
        // the records list shows videos first
        await(() -> titles(page.thunderList, R.id.item_title).size() == 1);
        // Opened without a choice, the records list applies the video filter.
        assertEquals(Arrays.asList("film.mp4"), titles(page.thunderList, R.id.item_title));

        // the title bar's filter button, then "all", then "video" again
        page.getView().findViewById(R.id.back_btn).performClick();
        assertTrue(page.filterPopup.isShowing());
        page.filterPopup.getContentView().findViewById(R.id.cloud_filter_all_tv).performClick();
        // The all filter lists both records, film.mp4 first.
        assertEquals(Arrays.asList("film.mp4", "notes.txt"), titles(page.thunderList, R.id.item_title));
        page.getView().findViewById(R.id.back_btn).performClick();
        page.filterPopup.getContentView().findViewById(R.id.cloud_filter_video_tv).performClick();
        assertEquals(Arrays.asList("film.mp4"), titles(page.thunderList, R.id.item_title));

        // a long press selects the row; the delete button asks, then deletes it
        rows(page.thunderList, R.id.item_title).get(0).findViewById(R.id.item_root).performLongClick();
        // The long press switches the page into editing mode with the row selected.
        assertTrue(page.editing);
        page.getView().findViewById(R.id.cloud_selected_delete).performClick();
        // The confirm dialog's button is found by its text and clicked.
        find(page.confirmDialog.getWindow().getDecorView(), page.getString(2131231947)).performClick();
        // Polls until the server holds one record and the list has no titled rows.
        await(() -> RecordsEndpoints.count(user) == 1 && titles(page.thunderList, R.id.item_title).isEmpty());
        assertEquals(1, RecordsEndpoints.count(user));
        assertTrue(titles(page.thunderList, R.id.item_title).isEmpty());
    }

    /** An empty list shows its empty page (the lists hand pull-to-refresh an empty view of no parent, which showed nothing). */
    @Test
    public void anEmptyOfflineSpaceSaysSo() {
        signIn();
        CloudFragment page = openCloudTab();
        await(() -> page.state == LoadState.inited);
        page.getView().findViewById(R.id.cloud_lixian_text).performClick();
        await(() -> page.lixianList.inited);
        // The empty title must be found inside the offline-space list and be shown on screen.
        TextView empty = find(page.lixianList, page.getString(R.string.cloud_lixian_empty_title));
        assertTrue(empty != null && empty.isShown());
    }

    /** The rows of a cloud list that show a title. */
    private static List<View> rows(View list, int titleId) {
        // Every cloud list hosts its rows in a pull-to-refresh list with this id; its inner
        // ListView is the one with the adapter.
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.thunder_list_view)).getRefreshableView();
        ListAdapter adapter = view.getAdapter();
        // A list with headers or footers wraps its adapter, so it is unwrapped to index only the
        // data rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<View> rows = new ArrayList<>();
        // A null adapter yields no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, whether or not it is
            // on screen.
            View row = adapter.getView(i, null, view);
            TextView title = (TextView) row.findViewById(titleId);
            // Rows whose title view is missing or empty are left out, so empty placeholders do not
            // count.
            if (title != null && title.getText().length() > 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The titles of the rows that rows returns, in adapter order.
     */
    private static List<String> titles(View list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list, titleId)) {
            titles.add(((TextView) row.findViewById(titleId)).getText().toString());
        }
        return titles;
    }
}
