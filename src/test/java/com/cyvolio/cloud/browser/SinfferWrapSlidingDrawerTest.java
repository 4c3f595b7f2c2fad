/*
 * Tests the browser's sniff drawer by inflating it into a bare Activity and pointing it at HTML
 * pages served by DownloadEndpoints. onSniffUrlChanged starts each scan, and the results arrive
 * asynchronously. Each test therefore waits on the list adapter's count or on the count label's
 * text. drawer() and sniffVideo are static, so SnifferPlayTest reuses them to get a drawer and a
 * sniffed row.
 */
package com.cyvolio.cloud.browser;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.model.DownData;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.StubServer;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browser's sniff drawer: a loaded page's download links are listed; a page without any offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class SinfferWrapSlidingDrawerTest {

    /**
     * Inflates browser_sniffer_drawer into a fresh Activity and finds the drawer by id, so every
     * call gives a new drawer that shares nothing with earlier ones.
     */
    static SinfferWrapSlidingDrawer drawer() {
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        browser.setContentView(R.layout.browser_sniffer_drawer);
        return (SinfferWrapSlidingDrawer) browser.findViewById(R.id.browser_web_sniffer_slide);
    }

    @Test
    public void aLoadedPagesDownloadLinksAreListed() {
        StubServer.start();
        // addFile returns the URL under which the given bytes are served; here that is a 1000-byte
        // video.
        String video = DownloadEndpoints.addFile("Pilot.mp4", new byte[1000]);
        // The page links the served video, an ed2k link and a plain HTML page. Only the first two
        // are listed, which gives the 2 rows waited for below.
        String page = DownloadEndpoints.addFile("episodes.html", ("<html><body><a href=\"" + video + "\">Pilot</a>"
                + " <a href=\"ed2k://|file|Second.avi|4096|0123456789abcdef0123456789abcdef|/\">2</a>"
                + " <a href=\"http://dl.example/about.html\">about</a></body></html>").getBytes(StandardCharsets.UTF_8));
        SinfferWrapSlidingDrawer drawer = drawer();
        ListView list = (ListView) drawer.findViewById(R.id.browser_web_sniffer_list);

        drawer.onSniffUrlChanged(page);
        waitFor(() -> list.getAdapter().getCount() == 2);

        assertEquals("发现 2 个视频资源",
                ((TextView) drawer.findViewById(R.id.browser_web_sniffer_multi_num)).getText().toString());
        assertEquals(video, ((DownData) list.getAdapter().getItem(0)).path);
        // The ed2k row's name and size come from the link's file fields: Second.avi and 4096.
        assertEquals("Second.avi", ((DownData) list.getAdapter().getItem(1)).name);
        assertEquals(4096L, ((DownData) list.getAdapter().getItem(1)).fileSize);
    }

    /** A blank page hides the drawer (it was shown again, sniffing the blank page). */
    @Test
    public void aBlankPageHidesTheDrawer() {
        SinfferWrapSlidingDrawer drawer = drawer();
        // No waiting is needed here: the drawer is gone right after the call returns.
        drawer.onSniffUrlChanged("about:blank");
        assertEquals(View.GONE, drawer.getVisibility());
    }

    /** Sniffs a page holding one video and gives the video's row. */
    static View sniffVideo(SinfferWrapSlidingDrawer drawer, String video) {
        // The one-link page is served under the name one.html, and its single link points at the
        // given video.
        String page = DownloadEndpoints.addFile("one.html", ("<a href=\"" + video + "\">v</a>").getBytes(StandardCharsets.UTF_8));
        ListView list = (ListView) drawer.findViewById(R.id.browser_web_sniffer_list);
        drawer.onSniffUrlChanged(page);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Builds row 0's view from the adapter, so callers can click the parts inside it.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void aSignedOutTapOnALinkAsksToSignIn() {
        StubServer.start();
        // The user is signed out before the tap, so the row's click opens LoginActivity.
        com.cyvolio.cloud.manager.UserManager.getInstance().logout(true);
        SinfferWrapSlidingDrawer drawer = drawer();
        sniffVideo(drawer, DownloadEndpoints.addFile("Trailer.mp4", new byte[100])).findViewById(R.id.snifferitem_whole_layout)
                .performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageWithoutLinksOrUnreadableOffersARetry() {
        StubServer.start();
        String page = DownloadEndpoints.addFile("plain.html", "<html><body>nothing here</body></html>"
                .getBytes(StandardCharsets.UTF_8));
        SinfferWrapSlidingDrawer drawer = drawer();
        TextView count = (TextView) drawer.findViewById(R.id.browser_web_sniffer_multi_num);

        drawer.onSniffUrlChanged(page);
        // The wait matches on the prefix because the label shows the searching text first; the
        // full text is asserted once it has changed.
        waitFor(() -> count.getText().toString().startsWith("未发现视频资源"));
        assertEquals("未发现视频资源 点击重试", count.getText().toString());

        // An address that serves nothing: the label switches to the searching text at once, then
        // ends on the same no-result text.
        drawer.onSniffUrlChanged("http://dl.example/gone.html");
        assertEquals("正在搜寻该页面下视频资源...", count.getText().toString());
        waitFor(() -> count.getText().toString().startsWith("未发现视频资源"));
    }
}
