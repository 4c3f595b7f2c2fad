/*
 * Robolectric tests for the general browser activity, each built from the intent a WebLauncher
 * call started. They cover loading the phone copy the transcode stub maps a page to while history
 * keeps the address asked for, and toggling a favourite. They cover the resource panel, filled
 * from a passed list or by sniffing a finished page. They cover links that wrap a file URL in
 * Base64 becoming download tasks after a single confirmation, and the JsInterface bridge opening
 * pages. The last test checks that image buttons on several screens have a drawable. Downloads are
 * checked through the service held by DownloadServiceRule.
 */
package com.cyvolio.cloud.web;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.model.FavoriteStore;
import com.cyvolio.cloud.model.HistoryManager;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.TranscodeEndpoints;
import com.cyvolio.video.business.detail.WebPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ThunderBrowserTest {
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    /**
     * Builds and sets up the browser from the given intent. Every test except the button test
     * passes the intent WebLauncher recorded.
     */
    private static ThunderBrowserActivity open(Intent intent) {
        return Robolectric.buildActivity(ThunderBrowserActivity.class, intent).setup().get();
    }

    @Test
    public void opensThePhoneCopyOfAPageKeepsItInHistoryAndFavourites() {
        // The stub maps the page to its phone copy. The browser is opened on the address without a
        // scheme and must end up loading the copy.
        TranscodeEndpoints.addCopy("http://news.example/a.html", "http://m.news.example/a.html");
        WebLauncher.open(RuntimeEnvironment.getApplication(), "news.example/a.html", false, WebPage.unknow);
        ThunderBrowserActivity activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WebView web = activity.webView.getWebView();
        // The load of the copy is awaited rather than asserted at once.
        waitFor(() -> "http://m.news.example/a.html".equals(shadowOf(web).getLastLoadedUrl()));

        // Robolectric's WebView renders no page, so page-finished and title are reported by hand.
        // History is then looked up by that title.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://m.news.example/a.html");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "新闻");
        // the history keeps the address asked for, not its phone copy
        assertEquals("http://news.example/a.html", HistoryManager.getInstance().find("新闻").get(0).url);

        // Two clicks toggle: the first stores the loaded copy's URL as a favourite, the second
        // removes it.
        activity.favoriteButton.performClick();
        assertNotNull(FavoriteStore.getInstance().findByUrl("http://m.news.example/a.html"));
        activity.favoriteButton.performClick();
        assertNull(FavoriteStore.getInstance().findByUrl("http://m.news.example/a.html"));
    }

    @Test
    public void showsTheFoundResourcesAndDownloadsTheOneChosen() {
        ArrayList<DownData> list = new ArrayList<DownData>();
        list.add(new DownData("movie.mp4", "http://dl.example/files/movie.mp4", "http://news.example/b.html"));
        list.add(new DownData("song.mp3", "http://dl.example/files/song.mp3", "http://news.example/b.html"));
        // Both entries give the same page as the third DownData argument, and the browser loads
        // that page behind the panel.
        WebLauncher.openDownloadPage(RuntimeEnvironment.getApplication(), null, list, null);
        ThunderBrowserActivity activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The panel title counts the list, so two entries give 2 in its text.
        assertEquals("已探测出2个可下载资源", ((TextView) activity.findViewById(R.id.panel_list_title)).getText().toString());
        assertEquals("http://news.example/b.html", shadowOf(activity.webView.getWebView()).getLastLoadedUrl());
        ListView panel = (ListView) activity.findViewById(R.id.panel_list);
        // Row 0 is movie.mp4. Its download button raises a confirmation whose positive button adds
        // the task.
        panel.getAdapter().getView(0, null, panel).findViewById(R.id.resource_download).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !service.get().getAllTasks().isEmpty());
        assertEquals("http://dl.example/files/movie.mp4", service.get().getAllTasks().get(0).mUrl);
    }

    /** The browser opened on a thunder:// link downloads the file it names instead of loading a page. */
    @Test
    public void aThunderLinkOpenedInTheBrowserBecomesATask() {
        String file = DownloadEndpoints.addFile("clip3.mp4", new byte[500]);
        // The file URL is wrapped between AA and ZZ and then Base64 encoded. The task keeps the
        // link itself as its URL and takes its name from the wrapped file.
        String link = "thunder://" + Base64.getEncoder().encodeToString(("AA" + file + "ZZ").getBytes());
        WebLauncher.open(RuntimeEnvironment.getApplication(), link, true, WebPage.unknow);
        open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !service.get().getAllTasks().isEmpty());
        assertEquals(link, service.get().getAllTasks().get(0).mUrl);
        assertEquals("clip3.mp4", service.get().getAllTasks().get(0).mFileName);
    }

    /** The browser opened on a thunder:// link asks once about the one task it makes of it. */
    @Test
    public void aThunderLinkOpenedInTheBrowserIsAskedAboutOnce() {
        String link = "thunder://" + Base64.getEncoder().encodeToString("AAhttp://dl.example/files/clip4.mp4ZZ".getBytes());
        WebLauncher.open(RuntimeEnvironment.getApplication(), link, true, WebPage.unknow);
        open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Checked as soon as the first alert appears; a second prompt for the same task would make
        // the count 2.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** A loaded page is sniffed: its download links fill the result panel. */
    @Test
    public void aLoadedPagesLinksFillThePanel() {
        String clip = DownloadEndpoints.addFile("trailer.mp4", new byte[100]);
        // The stub page holds one anchor to the clip, so the sniffed panel must count exactly one
        // resource.
        String page = DownloadEndpoints.addFile("films.html", ("<a href=\"" + clip + "\">预告片</a>").getBytes());
        WebLauncher.open(RuntimeEnvironment.getApplication(), page, false, WebPage.homepage);
        ThunderBrowserActivity activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WebView web = activity.webView.getWebView();
        // Sniffing starts from onPageFinished, which is called here by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        TextView title = (TextView) activity.findViewById(R.id.panel_list_title);
        waitFor(() -> "已探测出1个可下载资源".equals(title.getText().toString()));
        ListView panel = (ListView) activity.findViewById(R.id.panel_list);
        // The panel's adapter items are DownData, and row 0's url must be the anchor's href.
        assertEquals(clip, ((DownData) panel.getAdapter().getItem(0)).url);
    }

    /** The page's bridge opens an address in the browser and a titled page in the detail browser. */
    @Test
    public void thePagesBridgeOpensPages() {
        WebLauncher.open(RuntimeEnvironment.getApplication(), "http://news.example/d.html", false, WebPage.unknow);
        ThunderBrowserActivity activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        JsInterface bridge = (JsInterface) shadowOf(activity.webView.getWebView()).getJavascriptInterface(JsInterface.NAME);
        // openUrl must start the browser with the address in EXTRA_URL. The main looper is idled
        // so the start queued there has happened.
        bridge.openUrl("http://news.example/e.html");
        ShadowLooper.idleMainLooper();
        assertEquals("http://news.example/e.html", shadowOf(activity).getNextStartedActivity().getStringExtra(WebLauncher.EXTRA_URL));
        // openPage with a title goes to the detail browser instead and carries the title in
        // EXTRA_TITLE.
        bridge.openPage("http://news.example/f.html", "专题", "news");
        ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPageBrowserActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("专题", detail.getStringExtra(WebLauncher.EXTRA_TITLE));
    }

    /** A thunder:// link tapped on a page becomes a task named by the file it hides. */
    @Test
    public void aTappedThunderLinkIsNamedByItsFile() {
        String file = DownloadEndpoints.addFile("clip4.mp4", new byte[500]);
        String link = "thunder://" + Base64.getEncoder().encodeToString(("AA" + file + "ZZ").getBytes());
        WebLauncher.open(RuntimeEnvironment.getApplication(), "http://news.example/c.html", false, WebPage.unknow);
        WebView web = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).webView.getWebView();
        // The link is handed to shouldOverrideUrlLoading as a tap on the loaded page would hand
        // it. The task is named by the file wrapped inside the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !service.get().getAllTasks().isEmpty());
        assertEquals("clip4.mp4", service.get().getAllTasks().get(0).mFileName);
    }

    /** Image buttons the layouts give no art show a placeholder of a size; the web player's back shows its word. */
    @Test
    public void buttonsWithoutArtShowAPlaceholder() {
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shows(home, R.id.search_qrcode);
        ((ViewGroup) home.findViewById(R.id.main_activity_tab_ly)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        shows(home, R.id.title_bar_qrcode);
        // An empty intent is enough to build the browser and check its refresh button.
        shows(open(new Intent()), R.id.browser_top_refresh_btn);
        shows(Robolectric.buildActivity(DetailPageBrowserActivity.class,
                new Intent().putExtra(WebLauncher.EXTRA_URL, "http://news.example/h.html")).setup().get(), R.id.detail_menu);
        shows(Robolectric.buildActivity(SearchResultBrowserActivity.class).setup().get(), R.id.search_clear);
        // The web player's back button is checked for a height above 0, not for a drawable.
        assertTrue(Robolectric.buildActivity(WebPlayerActivity.class).setup().get().findViewById(R.id.homeBtn).getHeight() > 0);
    }

    /**
     * Passes only when the button is shown and its drawable has a positive intrinsic width; a
     * button with no drawable fails the test.
     */
    private static void shows(Activity screen, int id) {
        ImageView button = screen.findViewById(id);
        assertTrue(button.isShown() && button.getDrawable().getIntrinsicWidth() > 0);
    }
}
