/*
 * Robolectric tests of the browser activity, with the demo user signed in for each test. open
 * builds the browser from the class name the home fragment's arguments give for the browser row,
 * as the home tab opens it. The web view is Robolectric's shadow, which runs no page, so tests
 * call its client callbacks (page started or finished, titles, link overrides) by hand and read
 * the last loaded URL. The stub file host serves the pages and videos. keepEngine seeds the
 * search-engine table and clears the engine manager, and indexOf and openInDeleteMode find and
 * long-press a kept site on the home grid.
 */
package com.cyvolio.cloud.action.creattask;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlCloudPlayActivity;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.action.resource.HomeFragment;
import com.cyvolio.cloud.browser.SinfferWrapSlidingDrawer;
import com.cyvolio.cloud.browser.WebMarkManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.model.SiteItem;
import com.cyvolio.cloud.provider.db.SiteDatabase;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.MyWebView;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.video.business.browser.searchengine.SearchEngineManager;
import com.cyvolio.video.business.browser.searchengine.SearchEnginePo;
import com.cyvolio.stub.DownloadEndpoints;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The browser (the home tab's browser entry): a typed address opens with the sniff drawer
 * listing the page's videos and is kept as a site of the home grid; a thunder link on a page is
 * checked by the play service and played; back steps through the pages to the grid; a kept site is
 * deleted from the grid after a long press; a signed-out user's link asks to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Signs in as demo before each test; the signed-out test logs out itself.
     */
    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    /** Opened as the home tab's browser row opens it. */
    static ActivityController<BrowserActivity> open() {
        // A new HomeFragment's arguments hold parallel arrays: labels (string ids) and screens
        // (class names), matched by index.
        android.os.Bundle home = HomeFragment.create().getArguments();
        int[] labels = home.getIntArray("labels");
        int row = 0;
        // The loop has no bound: with no browser label the index runs past the array and the test
        // fails there.
        while (labels[row] != R.string.entry_browser) {
            row++;
        }
        // The screen class name at the browser label's index becomes the intent's component.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), home.getStringArray("screens")[row]);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    }

    @Test
    public void aTypedAddressOpensWithItsVideosAndIsKeptAsASite() {
        String video = DownloadEndpoints.addFile("Opening.mp4", new byte[100]);
        // The thunder link is AA + address + ZZ in Base64 without line breaks.
        String thunder = "thunder://" + Base64.encodeToString("AAhttp://dl.example/files/ferry-log.aviZZ".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String page = DownloadEndpoints.addFile("films.html", ("<html><body><a href=\"" + video + "\">Opening</a><a href=\""
                + thunder + "\">Ferry</a></body></html>").getBytes(StandardCharsets.UTF_8));
        ActivityController<BrowserActivity> controller = open();
        BrowserActivity browser = controller.get();

        long now = SystemClock.uptimeMillis();
        // A touch, not a click, on the address box opens the address dialog; typing goes into the
        // dialog.
        browser.findViewById(R.id.urlEdit).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog address = ShadowDialog.getLatestDialog();
        ((EditText) address.findViewById(R.id.browser_dialog_input)).setText(page.substring("http://".length()));
        address.findViewById(R.id.browser_dialog_go).performClick();
        MyWebView web = (MyWebView) browser.findViewById(R.id.mainWebView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The shadow web view never finishes a page by itself, so onPageFinished is called to
        // start sniffing.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        SinfferWrapSlidingDrawer drawer = (SinfferWrapSlidingDrawer) browser.findViewById(R.id.browser_web_sniffer_slide);
        ListView found = (ListView) drawer.findViewById(R.id.browser_web_sniffer_list);
        // Two entries: the direct video link and the thunder link.
        waitFor(() -> found.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // the thunder link is named by the address inside, as the task made from it is
        assertEquals("ferry-log.avi", ((android.widget.TextView) found.getAdapter().getView(1, null, found)
                .findViewById(R.id.snifferitem_name)).getText().toString());

        // The add button keeps the page as a site; the toast confirms it was saved.
        browser.findViewById(R.id.add_btn).performClick();
        waitFor(() -> "已添加到导航首页".equals(ShadowToast.getTextOfLatestToast()));
        browser.findViewById(R.id.home_btn).performClick();
        GridView sites = (GridView) browser.findViewById(R.id.mainGridView);
        assertEquals(View.VISIBLE, sites.getVisibility());
        // The kept site is the grid's last item.
        SiteItem kept = (SiteItem) sites.getAdapter().getItem(sites.getAdapter().getCount() - 1);
        assertEquals(page, kept.getUrl());
        // The site is also stored in the site database under its URL.
        assertEquals(page, SiteDatabase.getInstance(browser).findByUrl(page).getUrl());
        controller.pause().stop().destroy();
    }

    /** The address and search boxes sit on light bars: their hints and the typed word read dark (the screens' theme is light on dark). */
    @Test
    public void theAddressAndSearchBoxesReadDarkOnTheirLightBars() {
        ActivityController<BrowserActivity> controller = open();
        EditText address = (EditText) controller.get().findViewById(R.id.urlEdit);
        EditText search = (EditText) controller.get().findViewById(R.id.inputEdit);
        // Both hint colours and the search box's text colour must be darker than mid luminance;
        // the hex colour is the failure message.
        for (int color : new int[] { address.getCurrentHintTextColor(), search.getCurrentHintTextColor(), search.getCurrentTextColor() }) {
            assertTrue(Integer.toHexString(color), android.graphics.Color.luminance(color) < 0.5f);
        }
        controller.pause().stop().destroy();
    }

    /** The engine icon opens the chooser of the engines kept (opening it stopped the app); the one tapped searches the typed word. */
    @Test
    public void theEngineIconOpensTheChooserAndTheEngineTappedSearches() throws Exception {
        // The engine is kept before open so the manager the screen makes reads it.
        keepEngine("影视");
        ActivityController<BrowserActivity> controller = open();
        BrowserActivity browser = controller.get();
        // Engines load asynchronously; the chooser needs at least one.
        waitFor(() -> !SearchEngineManager.getInstance(browser).getEngineList().isEmpty());

        ((EditText) browser.findViewById(R.id.inputEdit)).setText("西湖");
        browser.findViewById(R.id.engin_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is the content view of the latest popup window, a GridView of engines.
        GridView chooser = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int last = SearchEngineManager.getInstance(browser).getEngineList().size() - 1;
        shadowOf(chooser).performItemClick(last);
        browser.findViewById(R.id.button_go).performClick();
        // The loaded URL is the chosen engine's address built for the typed word.
        assertEquals(SearchEngineManager.getInstance(browser).getEngineList().get(last).getUrlByKeyword("西湖"),
                shadowOf((MyWebView) browser.findViewById(R.id.mainWebView)).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }

    /** At 720 px the engine chooser spans the screen less 60 px (it kept 420 px: icons cut, names wrapped). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theEngineChooserSpansTheScreenLessSixty() throws Exception {
        keepEngine("片源搜");
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        // A real DownloadService is created and its binder answers the home's bind, so the home
        // screen can start.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), service.get().onBind(bind));
        ActivityController<XlCloudPlayActivity> home = Robolectric.buildActivity(XlCloudPlayActivity.class).setup();
        // Shows the home tab, whose entry list holds the browser row.
        home.get().findViewById(R.id.home_layout).performClick();
        ListView rows = (ListView) home.get().findViewById(R.id.entries_list);
        int row = 0;
        // Finds the browser row by its label; the loop has no bound, so a missing row fails the
        // test.
        while (!home.get().getString(R.string.entry_browser).equals(rows.getItemAtPosition(row))) {
            row++;
        }
        shadowOf(rows).performItemClick(row);
        // The browser is built from the intent the row click started, as the app opens it.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        waitFor(() -> !SearchEngineManager.getInstance(controller.get()).getEngineList().isEmpty());
        controller.get().findViewById(R.id.engin_icon).performClick();
        assertEquals(660, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getWidth());
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
        // The service created for this test is destroyed with it.
        service.destroy();
    }

    /** A page without videos offers a retry on the sniff bar: the link reads dark on the light bar (it was near-white). */
    @Test
    public void theSniffBarsRetryReadsOnTheBar() {
        String page = DownloadEndpoints.addFile("plain.html", "<html><body>nothing</body></html>".getBytes(StandardCharsets.UTF_8));
        ActivityController<BrowserActivity> controller = open();
        // Loaded directly, without the address dialog.
        controller.get().loadUrl(page);
        MyWebView web = (MyWebView) controller.get().findViewById(R.id.mainWebView);
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        android.widget.TextView count = (android.widget.TextView) controller.get().findViewById(R.id.browser_web_sniffer_multi_num);
        // With no videos found, the count line ends with 点击重试 once sniffing is done.
        waitFor(() -> count.getText().toString().endsWith("点击重试"));
        // The link colour's luminance must be below 0.5.
        assertTrue(android.graphics.Color.luminance(count.getLinkTextColors().getDefaultColor()) < 0.5f);
        controller.pause().stop().destroy();
    }

    @Test
    public void aThunderLinkOnAPageIsCheckedAndPlayed() {
        String video = DownloadEndpoints.addFile("Episode.mp4", new byte[100]);
        // Here the thunder link wraps the stub video's address, so the play check can reach it.
        String thunder = "thunder://" + Base64.encodeToString(("AA" + video + "ZZ").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ActivityController<BrowserActivity> controller = open();
        MyWebView web = (MyWebView) controller.get().findViewById(R.id.mainWebView);

        // true means the browser handles the link itself and the web view does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, thunder));
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the poll keeps it in started
        // for the checks below.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The player is named as a string rather than by class.
        assertEquals("com.cyvolio.cloud.vod.VodPlayerActivity", started[0].getComponent().getClassName());
        // The media item's current episode plays the address decoded from the thunder link.
        assertEquals(video, ((MediaItem) started[0].getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM)).getCurEpisode().playUrl);
        controller.pause().stop().destroy();
    }

    /** A page's script hands the browser its source through the bridge, on the bridge's thread: it is kept and the page sniffed. */
    @Test
    public void aPagesScriptHandsItsSourceThroughTheBridge() throws Exception {
        String page = DownloadEndpoints.addFile("source.html", "<html></html>".getBytes(StandardCharsets.UTF_8));
        ActivityController<BrowserActivity> controller = open();
        MyWebView web = (MyWebView) controller.get().findViewById(R.id.mainWebView);
        // onPageStarted is called by hand so the browser's page-start steps have run before the
        // bridge is used.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        Object bridge = shadowOf(web).getJavascriptInterface(BrowserActivity.JsController.NameSpace);
        java.lang.reflect.Method show = bridge.getClass().getMethod("showSource", String.class);
        // A web view exposes a bridge method to page scripts only when it carries
        // @JavascriptInterface on API 17 and up; both bridge methods are checked.
        assertTrue(show.isAnnotationPresent(android.webkit.JavascriptInterface.class));
        assertTrue(bridge.getClass().getMethod("getWebInfo").isAnnotationPresent(android.webkit.JavascriptInterface.class));
        Throwable[] thrown = new Throwable[1];
        // The bridge is called from its own thread, as a page script would call it; an exception
        // there would not fail the test, so it is kept in thrown.
        Thread script = new Thread(() -> {
            try {
                show.invoke(bridge, "<html>kept</html>");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        script.start();
        script.join();
        assertNull(thrown[0]);
        // The bridge's work is handed to the main thread, so its queue is run before the file and
        // the drawer are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The handed source is written to the sniff cache file under the SD-card path.
        assertEquals("<html>kept</html>", new String(java.nio.file.Files.readAllBytes(new java.io.File(
                com.cyvolio.cloud.util.ToastUtil.getSdCardPath(), "CLOUDPLAY/sniffCacheFile/sniffCacheFile.html").toPath()), StandardCharsets.UTF_8));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.browser_web_sniffer_slide).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void theBackButtonReturnsToThePreviousPageThenHome() {
        String first = DownloadEndpoints.addFile("first.html", "<html></html>".getBytes(StandardCharsets.UTF_8));
        String second = DownloadEndpoints.addFile("second.html", "<html></html>".getBytes(StandardCharsets.UTF_8));
        ActivityController<BrowserActivity> controller = open();
        BrowserActivity browser = controller.get();
        MyWebView web = (MyWebView) browser.findViewById(R.id.mainWebView);
        // Two pages loaded in turn, each with its title reported, give back something to step
        // through.
        visit(browser, web, first, "First");
        visit(browser, web, second, "Second");

        browser.findViewById(R.id.back_btn).performClick();
        // The first back loads the previous page.
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        // Its title is reported again, as the web view would on loading it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "First");
        browser.findViewById(R.id.back_btn).performClick();
        // A second back, with no page before the first, returns to the site grid.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.mainGridView).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aSignedOutUsersLinkAsksToSignIn() {
        // Signs the demo user out for this test only.
        UserManager.getInstance().logout(true);
        ActivityController<BrowserActivity> controller = open();
        MyWebView web = (MyWebView) controller.get().findViewById(R.id.mainWebView);
        // The return value is not checked; only the sign-in screen being started is.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ed2k://|file|Film.avi|4096|0123456789abcdef0123456789abcdef|/");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void aKeptSiteIsDeletedFromTheGridAfterALongPress() {
        String page = "http://dl.example/files/kept.html";
        // The mark is kept before the screen opens, so the grid loads it with its sites.
        new WebMarkManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper())).addMark(page, "Kept");
        ActivityController<BrowserActivity> controller = open();
        GridView sites = (GridView) controller.get().findViewById(R.id.mainGridView);
        int[] at = new int[1];
        // The grid loads asynchronously; the poll keeps the found index in at.
        waitFor(() -> (at[0] = indexOf(sites, page)) >= 0);

        // The long press goes to the icon of a tile view made just for it; the adapter decides
        // delete mode, so a new view shows it.
        sites.getAdapter().getView(at[0], null, sites).findViewById(R.id.site_icon).performLongClick();
        // A tile view made after the long press shows the delete badge.
        View tile = sites.getAdapter().getView(at[0], null, sites);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.delete_site).getVisibility());
        tile.findViewById(R.id.delete_site).performClick();
        // The delete removes the site from the grid's adapter and from the site database.
        assertEquals(-1, indexOf(sites, page));
        assertNull(SiteDatabase.getInstance(controller.get()).findByUrl(page));
        // The bar's delete_ok leaves delete mode.
        controller.get().menuViewBtn.findViewById(R.id.delete_ok).performClick();
        assertFalse(controller.get().isDeleteMode());
        controller.pause().stop().destroy();
    }

    /** Back in the grid's delete mode takes its 完成 bar off the window; the bar stayed on it, hidden, one more with each long press. */
    @Test
    public void backLeavesTheDeleteModeWithItsBarOffTheWindow() {
        ActivityController<BrowserActivity> controller = openInDeleteMode("http://dl.example/files/kept-back.html");
        View bar = controller.get().menuViewBtn;
        // The 完成 bar is attached while delete mode is on.
        assertTrue(bar.isAttachedToWindow());
        controller.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // The bar's removal is posted, so the main looper is run before checking it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isDeleteMode());
        assertFalse(bar.isAttachedToWindow());
        controller.pause().stop().destroy();
    }

    /** Closed in the grid's delete mode, the screen takes its 完成 bar off the window (the bar stayed on it). */
    @Test
    public void closedInDeleteModeTheScreenTakesItsBarOffTheWindow() {
        ActivityController<BrowserActivity> controller = openInDeleteMode("http://dl.example/files/kept-close.html");
        View bar = controller.get().menuViewBtn;
        assertTrue(bar.isAttachedToWindow());
        // Closed with the delete mode still on.
        controller.get().findViewById(R.id.close_btn).performClick();
        controller.pause().stop().destroy();
        // Removals posted during close and destroy run before the bar is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.isAttachedToWindow());
    }

    /** Opens the screen with the page kept on its grid, and long-presses the page's tile into delete mode. */
    private ActivityController<BrowserActivity> openInDeleteMode(String page) {
        // Kept before open so the grid shows it once loaded.
        new WebMarkManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper())).addMark(page, "Kept");
        ActivityController<BrowserActivity> controller = open();
        GridView sites = (GridView) controller.get().findViewById(R.id.mainGridView);
        int[] at = new int[1];
        waitFor(() -> (at[0] = indexOf(sites, page)) >= 0);
        sites.getAdapter().getView(at[0], null, sites).findViewById(R.id.site_icon).performLongClick();
        // The long press's posted work, such as attaching the 完成 bar, runs before the controller
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Keeps an engine in the engines' table, read by the next manager made. */
    private static void keepEngine(String name) throws Exception {
        SearchEnginePo kept = new SearchEnginePo();
        kept.name = name;
        kept.url = "http://films.example/find?w=";
        // Saved in the engines' table with a search address the keyword is appended to.
        kept.save();
        // the manager is process-wide and reads its engines once: one an earlier test made goes first
        java.lang.reflect.Field instance = SearchEngineManager.class.getDeclaredField("instance");
        // setAccessible lets the reflective write reach the field whatever its access.
        instance.setAccessible(true);
        // The static instance is cleared, so the next getInstance makes a manager that reads the
        // table again with this engine in it.
        instance.set(null, null);
    }

    private static int indexOf(GridView sites, String url) {
        // With no adapter yet or an empty grid, the result is −1.
        for (int i = 0; sites.getAdapter() != null && i < sites.getAdapter().getCount(); i++) {
            SiteItem site = (SiteItem) sites.getAdapter().getItem(i);
            // Null items are skipped; the first site with this URL gives the index.
            if (site != null && url.equals(site.getUrl())) {
                return i;
            }
        }
        return -1;
    }

    /** A page the browser loads and whose title the web view tells. */
    private static void visit(BrowserActivity browser, MyWebView web, String url, String title) {
        // Loads the page without the address dialog.
        browser.loadUrl(url);
        // The shadow web view reports no titles by itself, so this one is reported by hand after
        // the load.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
    }
}
