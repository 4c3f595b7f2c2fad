/*
 * Tests SearchResourceBTDiggActivity, which lists a BT engine's results for a keyword, with a user
 * signed in through SignInRule. search() reads the engine configuration through
 * SearchEngineManager and takes its first engine. It then starts the screen with the keyword, that
 * engine and a keyword source, and waits until the loading view is gone. Results come from
 * VideoDownloadEndpoints entries added before the search. With none, an info panel shows the
 * nothing-found text and no retry button. tearDown finishes and destroys the screen each test
 * opens through search().
 */
package com.cyvolio.cloud.action.search;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.vodplay.VodBtListActivity;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.VideoDownloadEndpoints;
import com.cyvolio.stub.XlShareEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BT search: a BT engine's results for a keyword, page by page; a magnet opens its files. */
@RunWith(RobolectricTestRunner.class)
public class SearchResourceBTDiggTest {

    /**
     * A 40-character hex info hash, which must reach the started VodBtListActivity unchanged as
     * ac_bt_infohash.
     */
    private static final String HASH = "89ABCDEF0123456789ABCDEF0123456789ABCDEF";
    /**
     * Set only by search(). tearDown uses it without a null check, so every test here must open
     * the screen.
     */
    private org.robolectric.android.controller.ActivityController<SearchResourceBTDiggActivity> screen;

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Before
    public void setUp() throws Exception {
        // Both stores are cleared so that resources and search results added by one test do not
        // show up in another test's search.
        XlShareEndpoints.reset();
        VideoDownloadEndpoints.clearSearchResults();
    }

    @After
    public void tearDown() {
        // The screen is finished and then driven through pause, stop and destroy, so it does not
        // keep running into the next test.
        screen.get().finish();
        screen.pause().stop().destroy();
    }

    private SearchResourceBTDiggActivity search(String keyword) throws InterruptedException {
        final SearchEngineListTotal[] all = new SearchEngineListTotal[1];
        // loadConfig answers on the main looper. The handler keeps only the parsed engine list
        // from the reply's data bundle.
        SearchEngineManager.getInstance().loadConfig(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                all[0] = msg.getData().getParcelable(SearchEngineListTotal.class.getName());
            }
        });
        await(() -> all[0] != null);
        // The first configured engine is the one searched with, and the title bar must show its
        // title.
        AdviseEngine bt = all[0].engineList.get(0);
        // The cast picks putExtra's Parcelable overload for the engine, and keywordSrc is passed
        // as given.
        Intent intent = new Intent().putExtra("keyword", keyword).putExtra("engine", (android.os.Parcelable) bt).putExtra("keywordSrc", 16);
        screen = Robolectric.buildActivity(SearchResourceBTDiggActivity.class, intent).setup();
        SearchResourceBTDiggActivity a = screen.get();
        assertEquals(bt.title, ((TextView) a.findViewById(R.id.search_resource_btdigg_top_bar_title_tv)).getText());
        // The loading view turning GONE marks the answer as handled, whether the result list or
        // the info panel then shows.
        await(() -> a.findViewById(R.id.search_resource_btdigg_loading).getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void theBtSitesMagnetsAreListedAndOneOpensItsFiles() throws Exception {
        VideoDownloadEndpoints.addSearchResult("公开课 物理", HASH, 8192);
        SearchResourceBTDiggActivity a = search("公开课");
        ListView list = a.findViewById(R.id.search_resource_btdigg_list_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        // getView builds the clicked row so that the click carries a view, and position 0 is the
        // only stubbed magnet.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent bt = shadowOf(a).getNextStartedActivity();
        assertEquals(VodBtListActivity.class.getName(), bt.getComponent().getClassName());
        // The info hash travels through the list click into the started screen's extras unchanged.
        assertEquals(HASH, bt.getStringExtra("ac_bt_infohash"));
    }

    @Test
    public void aKeywordWithNoResultsSaysSo() throws Exception {
        SearchResourceBTDiggActivity a = search("无此片名");
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_resource_btdigg_info_panel).getVisibility());
        assertEquals(a.getString(R.string.search_resource_query_found_nothing_info),
                ((TextView) a.findViewById(R.id.search_resource_btdigg_info_panel_text_tv)).getText().toString());
        // When nothing is found there is nothing to retry, so the retry button stays hidden while
        // the info text shows.
        assertEquals(View.GONE, a.findViewById(R.id.search_resource_btdigg_info_panel_retry_btn).getVisibility());
    }

    /** A result's title reads on the window (it was near-black on the dark window). */
    @Test
    public void aResultsTitleReadsOnTheWindow() throws Exception {
        VideoDownloadEndpoints.addSearchResult("公开课 化学", HASH, 8192);
        SearchResourceBTDiggActivity a = search("公开课");
        ListView list = a.findViewById(R.id.search_resource_btdigg_list_lv);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_search_result_list_item_title_first);
        assertTrue(com.cyvolio.cloud.task.DownloadServiceRule.readsOnWindow(a, title));
    }
}
