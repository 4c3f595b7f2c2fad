package com.cyvolio.cloud.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.thunder.Placement;
import com.cyvolio.cloud.model.WebPageInfo;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.stub.DownloadEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ListAndCopyrightPageTest {

    @Rule
    public final DownloadServiceRule downloads = new DownloadServiceRule();

    /**
     * Takes the next activity start recorded on the application, so each call consumes one intent.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A plugin's list page opens with its title and page; a played item opens its detail page. */
    @Test
    public void pluginListPageOpensAPlayedItemsDetailPage() {
        // setPageInfo supplies the URL the list page then loads; openApp supplies the title it
        // shows.
        WebLauncher.getInstance().setPageInfo(new WebPageInfo("", "http://m.portal.example/app/12.html", 12, Placement.TOP));
        WebLauncher.openApp(RuntimeEnvironment.getApplication(), "app12", "热门应用", 25);
        ListPageBrowserActivity page = Robolectric.buildActivity(ListPageBrowserActivity.class, nextStarted()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("热门应用", ((TextView) page.findViewById(R.id.list_page_title)).getText().toString());
        assertEquals("http://m.portal.example/app/12.html", shadowOf(page.mWebView.getWebView()).getLastLoadedUrl());

        JsInterface bridge = (JsInterface) shadowOf(page.mWebView.getWebView()).getJavascriptInterface(JsInterface.NAME);
        // The url parameter is percent-encoded, and the detail intent must carry it decoded in
        // EXTRA_URL.
        bridge.play("http://m.portal.example/play?url=http%3A%2F%2Fm.portal.example%2Fdetail%2F3.html");
        // peek leaves the intent queued, so nextStarted below still receives it.
        DownloadServiceRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = nextStarted();
        assertEquals(WebLauncher.DETAIL, detail.getComponent().getClassName());
        assertEquals("http://m.portal.example/detail/3.html", detail.getStringExtra(WebLauncher.EXTRA_URL));
    }

    /** A play of another site's page goes through the copyright page, which finds the video and plays it. */
    @Test
    public void playOfASitePageGoesThroughTheCopyrightPage() {
        String video = DownloadEndpoints.addFile("clip9.mp4", new byte[100]);
        String site = DownloadEndpoints.addFile("site9.html",
                ("<html><body><video src=\"" + video + "\"></video></body></html>").getBytes(StandardCharsets.UTF_8));
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebLauncher.openPlayPage(from, 0, com.cyvolio.cloud.web.core.UrlUtils.parsePlayParams(site), WebPage.detail_page);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebLauncher.COPYRIGHT, intent.getComponent().getClassName());

        CopyrightIntermediatePageActivity page = Robolectric.buildActivity(CopyrightIntermediatePageActivity.class, intent)
                .setup().get();
        assertEquals(site, ((TextView) page.findViewById(R.id.copyright_page_address_text)).getText().toString());
        // The player starts only after the page has found the video element's src, so the test
        // waits for a started activity.
        DownloadServiceRule.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent player = shadowOf(page).getNextStartedActivity();
        MediaItem item = (MediaItem) player.getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM);
        assertEquals(video, item.getCurEpisode().playUrl);
    }
}
