/*
 * Opens BrowserFragment inside SharedFragmentActivity through VideoTests.open, with
 * DownloadServiceRule providing the service and stub endpoints serving forbidden sites, navigation
 * sites and pages. Tests drive the WebView's client directly through its Robolectric shadow,
 * calling shouldOverrideUrlLoading and onPageStarted, then wait on the sniff list, the favorites
 * grid or the last loaded URL. Singletons that download once per process, such as the
 * forbidden-site manager, must be reset before the fragment opens, so that the new instance
 * fetches this test's data. Other tests use the address screen's result and the back key against
 * edit mode.
 */
package com.cyvolio.video.business.browser;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.BrowserSiteEndpoints;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.VideoDownloadEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.browser.favorite.FavoriteSitePo;
import com.cyvolio.video.business.browser.forbidden.ForbiddenUrlManager;
import com.cyvolio.video.business.browser.sniff.SnifferVideoPo;
import com.cyvolio.video.framework.SharedFragmentActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser: the navigation service's sites on its home page; a forbidden site is not opened; a page's videos (each video format) sniffed and listed; the address bar and the back key. */
@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

    // the download service the application started
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    /** The forbidden-site manager is process-wide and downloads once: one an earlier test made goes. */
    public static void forgetForbiddenSites() {
        try {
            // Clears the private static field, so the next getInstance builds a new manager that
            // downloads again.
            java.lang.reflect.Field f = ForbiddenUrlManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test outright instead of quietly keeping the old manager.
            throw new AssertionError(e);
        }
    }

    @Test
    public void forbiddenSiteIsRefusedAndAPagesVideosAreSniffed() {
        // Registered before the reset and the opening, so the new manager's download includes it.
        VideoDownloadEndpoints.addForbiddenSite("http://bad.example/");
        // addFile returns the stub URL the bytes are served at; the content is 2000 zero bytes
        // because only the URL and name are checked.
        String video = DownloadEndpoints.addFile("Pilot.avi", new byte[2000]);
        // One video link and one .html link: the count of 1 below shows the page link is not taken
        // for a video.
        String page = DownloadEndpoints.addFile("shows.html", ("<html><body><a href=\"" + video
                + "\">Pilot</a> <a href=\"http://dl.example/about.html\">about</a></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        forgetForbiddenSites();
        SharedFragmentActivity activity = VideoTests.open(BrowserFragment.class, null);
        BrowserFragment browser = (BrowserFragment) activity.getContentFragment();
        // the service's list of forbidden sites has come
        ForbiddenUrlManager forbidden = ForbiddenUrlManager.getInstance(activity);
        // Without this wait the refusal could be checked before the list is known and fail for the
        // wrong reason.
        waitFor(() -> forbidden.isForbidden("http://bad.example/"));
        WebViewClient client = shadowOf(browser.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(browser.webView, "http://bad.example/");
        // Only requires that the forbidden address was not loaded; what the WebView shows instead
        // is not checked.
        assertNotEquals("http://bad.example/", shadowOf(browser.webView).getLastLoadedUrl());
        // a link to the page is followed
        client.shouldOverrideUrlLoading(browser.webView, page);
        assertEquals(page, shadowOf(browser.webView).getLastLoadedUrl());

        // Sniffing is started by calling onPageStarted directly; the found video can only come
        // from the HTML served at that URL.
        client.onPageStarted(browser.webView, page, null);
        waitFor(() -> browser.sniffList.getAdapter().getCount() == 1);
        SnifferVideoPo found = (SnifferVideoPo) browser.sniffList.getAdapter().getItem(0);
        assertEquals("Pilot.avi", found.name);
        assertEquals(video, found.path);
        // The title embeds the count: 1 here, 4 in the format test.
        assertEquals("本页找到1个视频", browser.sniffTitle.getText().toString());
    }

    @Test
    public void aPagesVideoFormatsAreFound() {
        // Five links: four video files with different extensions and a magnet link whose
        // 40-character hash is ten digits repeated four times. The title expects four videos, so
        // not every link is counted.
        String page = DownloadEndpoints.addFile("formats.html", ("<html><body><a href=\"http://dl.example/files/A.mp4\">A</a>"
                + "<a href=\"http://dl.example/files/B.mkv\">B</a><a href=\"http://dl.example/files/C.rmvb\">C</a>"
                + "<a href=\"http://dl.example/files/D.avi\">D</a><a href=\"magnet:?xt=urn:btih:" + "0123456789".repeat(4)
                + "&dn=E\">E</a></body></html>").getBytes(StandardCharsets.UTF_8));
        BrowserFragment browser = (BrowserFragment) VideoTests.open(BrowserFragment.class, null).getContentFragment();
        shadowOf(browser.webView).getWebViewClient().onPageStarted(browser.webView, page, null);
        // The adapter can be null until the first sniff finishes, hence the null check before
        // getCount.
        waitFor(() -> browser.sniffList.getAdapter() != null && browser.sniffList.getAdapter().getCount() > 0);
        assertEquals("本页找到4个视频", browser.sniffTitle.getText().toString());
        // the title's toucher opens the list; 关闭 closes the panel
        waitFor(() -> browser.sniffView.getVisibility() == View.VISIBLE && browser.sniffList.getVisibility() == View.GONE);
        View toucher = browser.getView().findViewById(R.id.ll_showhide_toucher);
        // performClick works even on a zero-height view, so the height is asserted separately to
        // show the toucher can really be tapped.
        assertNotEquals(0, toucher.getLayoutParams().height);
        toucher.performClick();
        waitFor(() -> browser.sniffList.getVisibility() == View.VISIBLE);
        TextView close = (TextView) browser.getView().findViewById(R.id.ib_close_sniff_list);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        waitFor(() -> browser.sniffView.getVisibility() == View.GONE);
    }

    @Test
    public void theNavigationServicesSitesShowOnTheHomePage() {
        // Removes sites registered by other tests, so the first grid item is the one added here.
        BrowserSiteEndpoints.clear();
        BrowserSiteEndpoints.addSite(1, "影视导航", "http://movies.example/", true);
        BrowserFragment browser = (BrowserFragment) VideoTests.open(BrowserFragment.class, null).getContentFragment();
        waitFor(() -> browser.favoritesGrid.getAdapter() != null && browser.favoritesGrid.getAdapter().getCount() > 0);
        assertEquals("影视导航", ((FavoriteSitePo) browser.favoritesGrid.getAdapter().getItem(0)).title);
    }

    /** A long press on a site enters edit mode: each site shows its delete mark, and a tap deletes the site. */
    @Test
    public void editModeMarksTheSitesAndATapDeletesOne() {
        BrowserSiteEndpoints.clear();
        BrowserSiteEndpoints.addSite(1, "影视导航", "http://movies.example/", true);
        BrowserSiteEndpoints.addSite(2, "新闻频道", "http://news.example/", true);
        BrowserFragment browser = (BrowserFragment) VideoTests.open(BrowserFragment.class, null).getContentFragment();
        android.widget.GridView grid = browser.favoritesGrid;
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Called directly with a null view, so the listener must work from the position alone.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // A fresh cell from getView shows what the adapter now draws, proving edit mode reached
        // the adapter itself.
        android.widget.ImageView mark = (android.widget.ImageView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.ib_del_handle);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertNotNull(mark.getDrawable());
        // In edit mode an item click deletes instead of opening the site; the count falling from 2
        // to 1 shows this.
        grid.performItemClick(null, 0, 0);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        browser.getActivity().finish();
    }

    /** On the home page a tap on the address bar opens the address screen empty (it stopped the app: no arguments came); a typed address loads, as http:// when typed without a scheme (it was searched). */
    @Test
    public void theHomePagesAddressBarTakesATypedAddress() {
        String page = DownloadEndpoints.addFile("typed.html", "<html><body>typed</body></html>".getBytes(StandardCharsets.UTF_8));
        SharedFragmentActivity activity = VideoTests.open(BrowserFragment.class, null);
        BrowserFragment browser = (BrowserFragment) activity.getContentFragment();
        // The tap starts the address screen for a result; that intent is then used to build the
        // screen, whose field must start empty.
        browser.urlInput.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SharedFragmentActivity input = Robolectric.buildActivity(SharedFragmentActivity.class, sent).setup().get();
        UrlInputFragment address = (UrlInputFragment) input.getContentFragment();
        assertEquals("", address.urlEditText.getText().toString());
        address.urlEditText.setText(page.substring("http://".length()));
        address.actionButton.performClick();
        assertTrue(input.isFinishing());
        // Robolectric does not pass results between activities on its own; receiveResult hands the
        // input screen's code and intent back to the browser's activity.
        shadowOf(activity).receiveResult(sent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals(page, shadowOf(browser.webView).getLastLoadedUrl());
        // The browser view turning visible shows the home page gave way to the loaded page.
        assertEquals(View.VISIBLE, browser.browserView.getVisibility());
        activity.finish();
    }

    /** One back leaves edit mode and one leaves the browser (the first went to hiding the empty search tips). */
    @Test
    public void backLeavesEditModeThenTheBrowser() {
        BrowserSiteEndpoints.clear();
        BrowserSiteEndpoints.addSite(1, "影视导航", "http://movies.example/", true);
        SharedFragmentActivity activity = VideoTests.open(BrowserFragment.class, null);
        android.widget.GridView grid = ((BrowserFragment) activity.getContentFragment()).favoritesGrid;
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        activity.onBackPressed();
        // INVISIBLE rather than GONE, so the cell keeps its size with the mark hidden.
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.ib_del_handle).getVisibility());
        activity.onBackPressed();
        // The second back finishes the activity instead of doing something inside the fragment.
        assertTrue(activity.isFinishing());
    }
}
