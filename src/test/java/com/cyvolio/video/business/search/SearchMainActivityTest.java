/*
 * Drives the search screens under Robolectric against a stub server, and every wait is a poll
 * through waitFor. setUp starts the stub with one search result and turns engine choice on. It
 * then drops the search manager singleton and waits until a new manager has its engine rules. Each
 * test types a site or a keyword, clicks, and waits for the views to show the answer. tearDown
 * waits until the fetcher's shared thread pool is idle and runs the main looper, so late page
 * answers land in the test that caused them. Tests that change the hot words rebuild the manager
 * again so it fetches them.
 */
package com.cyvolio.video.business.search;

import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoDownloadEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.search.manager.SearchDataFetcher;
import com.cyvolio.video.business.search.manager.SearchManager;
import com.cyvolio.video.business.search.po.AllEnginesPo;
import com.cyvolio.video.business.search.po.SearchResponsePo.SiteInfo.SearchResultItemPo;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;

/** Resource search: a custom engine added by its site lists the site's results; a full search result opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    /**
     * Forty hex digits, the length of a BitTorrent info hash; the tests expect it back both as the
     * item's hash and inside the magnet link built from it.
     */
    private static final String HASH = "0123456789ABCDEF0123456789ABCDEF01234567";

    @Before
    public void setUp() {
        // The stub server has to be up before the manager below sends its first request.
        StubServer.start();
        // Results added by earlier tests are cleared, so a search for Alpha finds exactly the one
        // result added next.
        VideoDownloadEndpoints.clearSearchResults();
        VideoDownloadEndpoints.addSearchResult("Alpha 1080P", HASH, 1000);
        // the developer console's switch that lets the user choose and add engines
        SearchManager.adviceEnabled = true;
        // The singleton is cleared before waiting, so the engine rules come from a manager built
        // while the stub and the switch are set as above.
        freshSearchManager();
        waitForEngineRules();
    }

    @After
    public void tearDown() throws Exception {
        SearchManager.adviceEnabled = false;
        // a result page still loading is answered in this test, not at the next test's start
        java.lang.reflect.Field f = SearchDataFetcher.class.getDeclaredField("executor");
        f.setAccessible(true);
        ThreadPoolExecutor searches = (ThreadPoolExecutor) f.get(null);
        // Both checks are needed: a running task counts as active, and one not yet started is only
        // in the queue.
        waitFor(() -> searches.getActiveCount() == 0 && searches.getQueue().isEmpty());
        // Running the main looper delivers whatever the finished tasks left queued on the main
        // thread before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process has no search manager yet: one left by an earlier test's application goes. */
    private static void freshSearchManager() {
        try {
            java.lang.reflect.Field f = SearchManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            // The target is null because the field is static; clearing it drops the manager an
            // earlier test left behind.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once rather than letting it run against
            // an old manager.
            throw new AssertionError(e);
        }
    }

    /** The engine rules the application asked for at start have come: the manager answers with engines. */
    private static void waitForEngineRules() {
        // A one-slot array lets the handler, which runs on the main looper, hand the reply to the
        // polling lambda.
        final Message[] reply = new Message[1];
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns.
                reply[0] = Message.obtain(msg);
            }
        };
        // After refresh the loop polls getEngines: an arg1 of 0 means engines are ready, and any
        // other value is kept as the last status.
        SearchManager.getInstance().refresh();
        int last = -1;
        // At most 50 tries with a 200 ms pause after each failed one, so the test waits at least
        // 10 s before failing.
        for (int i = 0; i < 50; i++) {
            // Cleared each round so the wait below sees only the reply to this round's request.
            reply[0] = null;
            SearchManager.getInstance().getEngines(h);
            waitFor(() -> reply[0] != null);
            if (reply[0].arg1 == 0) {
                return;
            }
            last = reply[0].arg1;
            long until = System.currentTimeMillis() + 200;
            // A waitFor on a time condition serves as the 200 ms pause between tries.
            waitFor(() -> System.currentTimeMillis() > until);
        }
        // The message carries the last nonzero arg1, which shows the status the manager stayed in.
        throw new AssertionError("no engine rules: " + last);
    }

    @Test
    public void customEngineIsAddedAndSearchesItsSite() {
        ActivityController<AddEngineActivity> add = Robolectric.buildActivity(AddEngineActivity.class).setup();
        AddEngineActivity addScreen = add.get();
        TextView save = (TextView) addScreen.findViewById(R.id.search_diy_input_box_add_tv);
        // Text is typed and save is clicked only once the save view is visible.
        waitFor(() -> save.getVisibility() == android.view.View.VISIBLE);
        ((EditText) addScreen.findViewById(R.id.search_diy_input_box_keyword_et)).setText("bt.search.example");
        save.performClick();
        // Saving closes the add screen, so isFinishing marks the moment the engine is stored.
        waitFor(addScreen::isFinishing);
        AllEnginesPo engines = SearchManager.getInstance().getAllEngines();
        assertEquals("http://bt.search.example/", engines.getSelectedEngine().displayUrl);

        // A new search screen reads the engines the manager now holds, so its search goes to the
        // added site.
        ActivityController<SearchMainActivity> screen = Robolectric.buildActivity(SearchMainActivity.class).setup();
        SearchMainActivity search = screen.get();
        // The keyword box and the search button live in the action bar's custom view, not in the
        // activity's own layout.
        EditText input = (EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.search_input_box_keyword);
        // the engines are loaded: the hot words (or their empty view) show
        waitFor(() -> search.findViewById(R.id.search_hot_keywords).getVisibility() == android.view.View.VISIBLE
                || search.findViewById(R.id.hot_keywords_empty).getVisibility() == android.view.View.VISIBLE);
        input.setText("Alpha");
        search.getSupportActionBar().getCustomView().findViewById(R.id.search_input_box_search_btn).performClick();
        ActionSlideExpandableListView results = (ActionSlideExpandableListView) search.findViewById(R.id.search_result_body_lv);
        // Results come from a background fetch; a nonempty adapter shows both that the adapter is
        // set and that rows arrived.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        ListAdapter adapter = results.getAdapter();
        // Row 0 is the stub's only matching result, Alpha 1080P.
        SearchResultItemPo item = (SearchResultItemPo) adapter.getItem(0);
        assertEquals(HASH, item.hash);
        // The row's url is the standard magnet prefix for a BitTorrent info hash followed by the
        // hash.
        assertEquals("magnet:?xt=urn:btih:" + HASH, item.url);
        // leaving the screen drops the answers of pages still coming
        screen.pause().stop().destroy();
    }

    /** A site typed with its https:// scheme is found by its host (it got a second scheme and no rule). */
    @Test
    public void aSiteTypedWithItsSchemeFindsItsRule() {
        AddEngineActivity addScreen = Robolectric.buildActivity(AddEngineActivity.class).setup().get();
        TextView save = (TextView) addScreen.findViewById(R.id.search_diy_input_box_add_tv);
        waitFor(() -> save.getVisibility() == android.view.View.VISIBLE);
        ((EditText) addScreen.findViewById(R.id.search_diy_input_box_keyword_et)).setText("https://bt.search.example");
        save.performClick();
        waitFor(addScreen::isFinishing);
        assertEquals("http://bt.search.example/", SearchManager.getInstance().getAllEngines().getSelectedEngine().displayUrl);
    }

    @Test
    public void fullSearchResultOpensItsDetail() {
        ActivityController<SearchMainActivity> screen = Robolectric.buildActivity(SearchMainActivity.class).setup();
        SearchMainActivity search = screen.get();
        // Hot words or their empty view showing means the engines are loaded, so the search is
        // sent only after that.
        waitFor(() -> search.findViewById(R.id.search_hot_keywords).getVisibility() == android.view.View.VISIBLE
                || search.findViewById(R.id.hot_keywords_empty).getVisibility() == android.view.View.VISIBLE);
        ((EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.search_input_box_keyword)).setText("Alpha");
        search.getSupportActionBar().getCustomView().findViewById(R.id.search_input_box_search_btn).performClick();
        // the full search's results show in the result tabs
        waitFor(() -> VideoTests.find(search, ResultFragment.class) != null
                && VideoTests.find(search, ResultFragment.class).reslutList.getAdapter() != null);
        // Robolectric records the activity a click starts without launching it, so its intent is
        // taken from the shadow and the detail screen is built from it below.
        VideoTests.find(search, ResultFragment.class).reslutList.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        android.widget.GridView episodes = (android.widget.GridView) page.findViewById(R.id.detail_episode_grid);
        TextView state = (TextView) page.findViewById(R.id.detail_state);
        // The wait also ends on the failure text in the state view, so a failed load is caught by
        // the assertions below instead of running into a timeout.
        waitFor(() -> episodes.getAdapter().getCount() > 0 || "影片信息加载失败".contentEquals(state.getText()));
        assertEquals(android.view.View.GONE, state.getVisibility());
        // The one stub result gives exactly one episode in the grid.
        assertEquals(1, episodes.getAdapter().getCount());
        screen.pause().stop().destroy();
    }

    /** A full search result's size reads in units; it read as the bare byte count (1610612736). */
    @Test
    public void aResultsSizeReadsInUnits() {
        // 1_610_612_736 bytes is 1.5 × 1024³, so in binary units with two decimals it reads
        // 1.50GB.
        VideoDownloadEndpoints.addSearchResult("Beta 720P", "FEDCBA9876543210FEDCBA9876543210FEDCBA98", 1_610_612_736L);
        ActivityController<SearchMainActivity> screen = Robolectric.buildActivity(SearchMainActivity.class).setup();
        SearchMainActivity search = screen.get();
        ((EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.search_input_box_keyword)).setText("Beta");
        search.getSupportActionBar().getCustomView().findViewById(R.id.search_input_box_search_btn).performClick();
        waitFor(() -> VideoTests.find(search, ResultFragment.class) != null
                && VideoTests.find(search, ResultFragment.class).reslutList.getAdapter() != null);
        android.widget.ListView rows = VideoTests.find(search, ResultFragment.class).reslutList;
        // Row 0 is built by calling getView directly rather than relying on laid-out children.
        TextView info = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_result_info);
        assertEquals("1.50GB", info.getText().toString());
        screen.pause().stop().destroy();
    }

    /** A tapped hot word is put in the box and searched (the tap did nothing). */
    @Test
    public void aTappedHotWordIsSearched() {
        // The word is added after setUp's manager has already fetched, so the manager is rebuilt
        // and waited on again to load the list with it.
        VideoDownloadEndpoints.addHotWord("Alpha");
        freshSearchManager();
        waitForEngineRules();
        ActivityController<SearchMainActivity> screen = Robolectric.buildActivity(SearchMainActivity.class).setup();
        SearchMainActivity search = screen.get();
        android.widget.ListView words = (android.widget.ListView) search.findViewById(R.id.search_hot_keywords);
        // find searches the list's views for the text, so the word must be laid out as a row
        // before it is tapped.
        waitFor(() -> words.isShown() && find(words, "Alpha") != null);
        int at = words.getPositionForView(find(words, "Alpha"));
        // getPositionForView gives the adapter position, but getChildAt wants an index among the
        // visible rows, so the first visible position is taken off: position 3 with first visible
        // 2 is child 1.
        words.performItemClick(words.getChildAt(at - words.getFirstVisiblePosition()), at, at);
        assertEquals("Alpha", ((EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.search_input_box_keyword)).getText().toString());
        // No search button is clicked here, so the Alpha 1080P result showing proves the tap
        // started the search.
        waitFor(() -> VideoTests.find(search, ResultFragment.class) != null
                && find(VideoTests.find(search, ResultFragment.class).reslutList, "Alpha 1080P") != null);
        screen.pause().stop().destroy();
    }

    /** Hot words that failed to load before the page opened: 刷新 shows, and loads them once the service is back. */
    @Test
    public void hotWordsThatFailedToLoadCanBeRefreshed() {
        // The hot-word endpoint answers 500 with an empty body, so the manager's hot-word load
        // fails.
        StubServer.route("hotwords.example", 80, "/mobile/search_recommend_jsonarray", r -> StubServer.Response.text(500, ""));
        try {
            freshSearchManager();
            waitForEngineRules();
            // The status field is read by reflection and compared as a string; the page opens only
            // after the manager has recorded ERROR.
            waitFor(() -> "ERROR".equals(org.robolectric.util.ReflectionHelpers.getField(SearchManager.getInstance(),
                    "hotKeywordsStatus").toString()));
        } finally {
            // Runs even if the wait fails, putting the stub's usual routes back so later steps and
            // tests don't meet the failing endpoint.
            VideoDownloadEndpoints.register();
        }
        // Added once the routes are back, so the refresh below finds this word.
        VideoDownloadEndpoints.addHotWord("热词");
        ActivityController<SearchMainActivity> screen = Robolectric.buildActivity(SearchMainActivity.class).setup();
        android.view.View empty = screen.get().findViewById(R.id.hot_keywords_empty);
        waitFor(empty::isShown);
        assertTrue(find(empty, "刷新").isShown());
        // Clicking refresh loads the hot words again, now from the restored endpoint.
        find(empty, "刷新").performClick();
        android.widget.ListView words = (android.widget.ListView) screen.get().findViewById(R.id.search_hot_keywords);
        waitFor(() -> words.isShown() && find(words, "热词") != null);
        screen.pause().stop().destroy();
    }
}
