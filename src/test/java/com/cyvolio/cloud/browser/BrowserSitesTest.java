/*
 * Checks the data behind the browser's site grid. SiteXmlParser fetches the navigation document
 * either over the network or from the shipped copy. SiteDatabase keeps tiles keyed by URL, and
 * WebMarkManager adds a mark once per page. The parser and the mark manager report back as
 * Messages on a main-looper Handler, which collects them in answers, and the tests poll that list
 * with waitFor.
 */
package com.cyvolio.cloud.browser;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.model.SiteItem;
import com.cyvolio.cloud.parser.xml.SiteXmlParser;
import com.cyvolio.cloud.provider.db.SiteDatabase;
import com.cyvolio.stub.BrowserSiteEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The XlShare browser's site grid: tiles read from the navigation document, kept in their place; pages kept once. */
@RunWith(RobolectricTestRunner.class)
public class BrowserSitesTest {

    /**
     * Holds a copy of every message the handler received, in arrival order; fetch clears it before
     * each request, and the mark test reads it by index.
     */
    private final List<Message> answers = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) makes a copy, because the looper recycles the original once
            // handleMessage returns.
            answers.add(Message.obtain(msg));
        }
    };

    @SuppressWarnings("unchecked")
    private List<SiteItem> fetch(String url, boolean local) {
        answers.clear();
        new SiteXmlParser().fetch(url, 2, handler, local);
        waitFor(() -> !answers.isEmpty());
        assertEquals(local ? SiteXmlParser.LOAD_WHAT_LOCAL : SiteXmlParser.LOAD_WHAT_NET, answers.get(0).what);
        return (List<SiteItem>) answers.get(0).obj;
    }

    @Test
    public void navigationTilesComeFromTheServerElseTheShippedDocumentAndKeepTheirPlace() {
        StubServer.start();
        BrowserSiteEndpoints.clear();
        // Two sites are served; the one with id 6 is added second and must come back as the second
        // tile.
        BrowserSiteEndpoints.addSite(1, "热门电影", "http://movies.example/", true);
        BrowserSiteEndpoints.addSite(6, "添加", "http://add.example/", false);
        List<SiteItem> tiles = fetch("http://nav.example/site_navigation_new.xml", false);
        assertEquals(2, tiles.size());
        assertEquals("热门电影", tiles.get(0).getCategory());
        assertEquals(1, tiles.get(0).getKind());
        assertEquals(6, tiles.get(1).getId());
        // A document the server doesn't have comes back as a null list.
        assertNull(fetch("http://nav.example/missing.xml", false));
        // With local set and no url, the shipped document is read; its first tile's url is
        // checked.
        assertEquals("http://search.example/", fetch(null, true).get(0).getUrl());

        SiteDatabase db = SiteDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertSite(tiles.get(0));
        db.insertSite(tiles.get(1));
        SiteItem renamed = tiles.get(0).copy();
        renamed.setTitle("电影");
        // A copy with a new title replaces the row that has the same URL instead of adding a
        // third. The replaced row also keeps its first place.
        db.insertSite(renamed);
        assertEquals(2, db.getAll().size());
        assertEquals("电影", db.getAll().get(0).getTitle());
        assertTrue(db.deleteSite(SiteItem.keyOf("HTTP://MOVIES.EXAMPLE")));
        assertEquals("http://add.example/", db.getAll().get(0).getUrl());
    }

    @Test
    public void aPageIsKeptOnceAndTakesThePagesTitle() {
        SiteDatabase db = SiteDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertSite(new SiteItem(1, "热门电影", "热门电影", "http://movies.example/", 1, 0, SiteItem.SOURCE_NAVIGATION, 0));
        WebMarkManager marks = new WebMarkManager(RuntimeEnvironment.getApplication(), handler);

        // addMark returns 0 straight away; the real outcome arrives later as a MARK_ADDED or
        // MARK_EXISTS message.
        assertEquals(0, marks.addMark("http://page.example/a", "A"));
        // Differs from the first URL only in case and trailing slash, so it counts as the same
        // page and is reported as existing.
        assertEquals(0, marks.addMark("HTTP://PAGE.EXAMPLE/a/", "A again"));
        // A URL already kept as a navigation tile is also reported as existing, not added as a
        // mark.
        assertEquals(0, marks.addMark("http://movies.example", "Movies"));
        waitFor(() -> answers.size() == 3);
        assertEquals(WebMarkManager.MARK_ADDED, answers.get(0).what);
        assertEquals(WebMarkManager.MARK_EXISTS, answers.get(1).what);
        assertEquals(WebMarkManager.MARK_EXISTS, answers.get(2).what);
        // Two rows in all: the navigation tile and page a.
        assertEquals(2, db.getAll().size());
        assertEquals(WebMarkManager.MARKED, marks.getMarkStatus(WebMarkManager.MARK_ID));
        // The navigation tile's id 1 does not have the marked status.
        assertEquals(0, marks.getMarkStatus(1));

        marks.updateMark("http://page.example/a", "A page");
        marks.updateMark("http://movies.example/", "Some title");
        assertEquals("A page", db.findByUrl("http://page.example/a").getCategory());
        // updateMark changes the category of page a's mark, while the navigation tile keeps its
        // own category.
        assertEquals("热门电影", db.findByUrl("http://movies.example/").getCategory());
    }
}
