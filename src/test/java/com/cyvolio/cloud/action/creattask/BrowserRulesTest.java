/*
 * Drives the browser activity and its keyword, forbidden-site and site managers under Robolectric,
 * and checks four rules against stub services and local stores. Each test first clears or seeds
 * the shared state it reads. It then opens the activity through BrowserActivityTest.open and polls
 * with waitFor until the asynchronous result shows. The two private helpers turn an adapter's
 * items into plain lists of words or URLs and skip entries of other types, so the assertions
 * compare simple lists.
 */
package com.cyvolio.cloud.action.creattask;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.browser.WebSugEngineTest;
import com.cyvolio.cloud.model.SiteItem;
import com.cyvolio.cloud.provider.db.SiteDatabase;
import com.cyvolio.cloud.util.MyWebView;
import com.cyvolio.stub.BrowserSiteEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoDownloadEndpoints;
import com.cyvolio.video.business.browser.BrowserFragmentTest;
import com.cyvolio.video.business.browser.forbidden.ForbiddenUrlManager;
import com.cyvolio.video.business.browser.keywords.KeywordManager;
import com.cyvolio.video.business.browser.keywords.KeywordPo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The XlShare browser's rules: suggestions for typed words, forbidden sites, the site grid's refresh. */
@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest {

    /** Words typed in the keyword box list the words typed before, then the service's suggestions, each once. */
    @Test
    public void typedWordsListTheHistoryThenTheSuggestions() {
        WebSugEngineTest.serveWords();
        // Clears the history first, so only the one seeded word can match the typed prefix.
        KeywordManager.getInstance(RuntimeEnvironment.getApplication()).clearKeywords();
        KeywordManager.getInstance(RuntimeEnvironment.getApplication()).addKeyword(new KeywordPo("流浪猫"));
        ActivityController<BrowserActivity> controller = BrowserActivityTest.open();
        BrowserActivity browser = controller.get();

        ((EditText) browser.findViewById(R.id.inputEdit)).setText("流浪");
        ListView tips = (ListView) browser.findViewById(R.id.tipsListView);
        // Suggestions come back asynchronously, so this polls until both the history entry and the
        // service's entry are listed before the order is compared.
        waitFor(() -> words(tips.getAdapter()).size() == 2);
        assertEquals(Arrays.asList("流浪猫", "流浪地球"), words(tips.getAdapter()));
        controller.pause().stop().destroy();
    }

    /** Past fifty typed words the oldest goes and the later ones stay (the one before last went). */
    @Test
    public void pastFiftyWordsTheOldestGoes() {
        KeywordManager keywords = KeywordManager.getInstance(RuntimeEnvironment.getApplication());
        keywords.clearKeywords();
        // Adds 51 words, one over the limit of 50, so exactly one must be evicted. The asserts
        // expect that one to be 词1, with 词49 still kept.
        for (int i = 1; i <= 51; i++) {
            keywords.addKeyword(new KeywordPo("词" + i));
        }
        List<String> words = new ArrayList<>();
        // An empty search string lists the whole history here, which the size check of 50 relies
        // on.
        for (KeywordPo po : keywords.searchKeywords("")) {
            words.add(po.keyword);
        }
        assertEquals(50, words.size());
        assertTrue(words.contains("词49") && !words.contains("词1"));
    }

    /** A link to an address holding a forbidden site is not opened. */
    @Test
    public void aForbiddenSiteIsNotOpened() {
        StubServer.start();
        // Seeds the stub server's forbidden list with a host prefix.
        VideoDownloadEndpoints.addForbiddenSite("forbidden.example/");
        // Drops any list the manager already holds, so it has to read the stub's list. The wait
        // below makes sure that list has arrived before the browser opens.
        BrowserFragmentTest.forgetForbiddenSites();
        ForbiddenUrlManager forbidden = ForbiddenUrlManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> !forbidden.getForbiddenUrls().isEmpty());
        ActivityController<BrowserActivity> controller = BrowserActivityTest.open();
        MyWebView web = (MyWebView) controller.get().findViewById(R.id.mainWebView);

        // The client claims both loads. The forbidden one is swallowed, so nothing reaches the
        // view. The allowed one is loaded by the app itself, which is why the last loaded URL is
        // set afterwards.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://forbidden.example/a.html"));
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://allowed.example/a.html"));
        assertEquals("http://allowed.example/a.html", shadowOf(web).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }

    /** The grid takes the server's sites in its order, drops those it no longer lists and keeps the user's pages after them. */
    @Test
    public void theGridTakesTheServersSitesAndKeepsTheUsersPages() {
        StubServer.start();
        // Empties the stub's site list, so only the two sites added here are served, in this
        // order.
        BrowserSiteEndpoints.clear();
        BrowserSiteEndpoints.addSite(1, "热门电影", "http://movies.example/", true);
        BrowserSiteEndpoints.addSite(1, "热门剧集", "http://series.example/", true);
        SiteDatabase db = SiteDatabase.getInstance(RuntimeEnvironment.getApplication());
        // A navigation site that the server no longer lists, so the refresh should remove it.
        db.insertSite(new SiteItem(1, "旧站", "旧站", "http://old.example/", 1, 0, SiteItem.SOURCE_NAVIGATION, 0));
        // A user-added page, which must survive the refresh.
        db.insertSite(new SiteItem(0, "我的", "我的", "http://mine.example/", 1, 0, SiteItem.SOURCE_USER, 1));
        ActivityController<BrowserActivity> controller = BrowserActivityTest.open();
        GridView grid = (GridView) controller.get().findViewById(R.id.mainGridView);

        waitFor(() -> urls(grid.getAdapter()).equals(
                Arrays.asList("http://movies.example/", "http://series.example/", "http://mine.example/")));
        // Two server sites plus one user page make three rows, so the stale navigation row is gone
        // from the database as well as from the grid.
        assertEquals(3, db.getAll().size());
        controller.pause().stop().destroy();
    }

    private static List<String> urls(ListAdapter adapter) {
        List<String> urls = new ArrayList<String>();
        // The null check lets waitFor poll before the grid has an adapter. The empty list then
        // fails the comparison, and polling continues.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // before the sites are read the grid holds one empty cell
            if (adapter.getItem(i) instanceof SiteItem) {
                urls.add(((SiteItem) adapter.getItem(i)).getUrl());
            }
        }
        return urls;
    }

    private static List<String> words(ListAdapter adapter) {
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only KeywordPo entries count toward the size of two that the first test waits for.
            if (adapter.getItem(i) instanceof KeywordPo) {
                words.add(((KeywordPo) adapter.getItem(i)).keyword);
            }
        }
        return words;
    }
}
