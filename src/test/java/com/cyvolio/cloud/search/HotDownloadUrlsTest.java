/*
 * Covers HotDownloadUrlsActivity, whose HotDownloadUrlView lists the sites that HotSiteEndpoints
 * holds for this device's peer id. Both tests start StubServer, reset HotSiteEndpoints and log out
 * first, so the sites are fetched by peer id rather than by account. The first test reaches the
 * activity through the big search page's header bar and follows a long-press deletion all the way
 * to the endpoint. The second checks that the delete bar survives a pause and resume.
 */
package com.cyvolio.cloud.search;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.search.ui.HotDownloadUrlView;
import com.cyvolio.stub.HotSiteEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HotDownloadUrlsTest {

    /** The user's sites are listed from the site service; a long-pressed one is picked and deleted there. */
    @Test
    public void listsTheSitesAndDeletesAPickedOne() {
        StubServer.start();
        HotSiteEndpoints.reset();
        // signed out, the phone's sites are asked for by its peer id
        LoginManager.getInstance().logout();
        String peer = DeviceInfo.getPeerId();
        // The sites are added with 9, 5 and 2 in this order, and the list is expected to start
        // with 电影站, so item 1 is 剧集站.
        HotSiteEndpoints.addSite(peer, "http://movies.example/", "电影站", 9);
        HotSiteEndpoints.addSite(peer, "http://series.example/", "剧集站", 5);
        HotSiteEndpoints.addSite(peer, "http://anime.example/", "动漫站", 2);
        // the big search page's hot tab heads its sites with a bar that opens the whole list
        BigSearchIndexActivity search = Robolectric.buildActivity(BigSearchIndexActivity.class).setup().get();
        search.findViewById(R.id.search_tab_hot_download_url_view).findViewById(R.id.site_list_header).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(HotDownloadUrlsActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is built from the very Intent the header click started, just as the system
        // would launch it.
        HotDownloadUrlsActivity activity = Robolectric.buildActivity(HotDownloadUrlsActivity.class, opened).setup().get();
        HotDownloadUrlView sites = (HotDownloadUrlView) activity.findViewById(R.id.hot_download_url);
        // A non-null historyAdapter is taken as the sign that the load finished; all three sites
        // are expected by then.
        waitFor(() -> sites.historyAdapter != null);
        assertEquals(3, sites.historyAdapter.getCount());
        assertEquals("电影站", sites.historyAdapter.getItem(0).title);

        // Row 1 is 剧集站. Its long press shows the delete bar with a picked count of one.
        View row = sites.historyAdapter.getView(1, null, sites.urlList);
        assertTrue(row.performLongClick());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_download_list_delete_bottom).getVisibility());
        assertEquals("已选择1项", ((TextView) activity.findViewById(R.id.editbar_count)).getText().toString());
        activity.findViewById(R.id.layout_download_list_delete_bottom).performClick();
        activity.dialog.getRightButton().performClick();
        // The adapter drops the row at once, while the endpoint's removal is awaited. The endpoint
        // then keeps the other two sites in their original order.
        assertEquals(2, sites.historyAdapter.getCount());
        waitFor(() -> HotSiteEndpoints.sitesOf(peer).size() == 2);
        assertEquals(Arrays.asList("http://movies.example/", "http://anime.example/"), HotSiteEndpoints.sitesOf(peer));
    }

    /** The delete bar of the multi-select mode is still there when the screen comes back from a pause. */
    @Test
    public void theDeleteBarStaysThroughAPause() {
        StubServer.start();
        HotSiteEndpoints.reset();
        LoginManager.getInstance().logout();
        String peer = DeviceInfo.getPeerId();
        HotSiteEndpoints.addSite(peer, "http://movies.example/", "电影站", 9);
        HotSiteEndpoints.addSite(peer, "http://series.example/", "剧集站", 5);
        ActivityController<HotDownloadUrlsActivity> controller = Robolectric.buildActivity(HotDownloadUrlsActivity.class).setup();
        HotDownloadUrlView sites = (HotDownloadUrlView) controller.get().findViewById(R.id.hot_download_url);
        waitFor(() -> sites.historyAdapter != null);
        // performLongClick returns true only when a listener handled the long press, which here
        // brings up the delete bar.
        assertTrue(sites.historyAdapter.getView(0, null, sites.urlList).performLongClick());
        // Pause followed by resume, without stop, must not hide the delete bar.
        controller.pause().resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.layout_download_list_delete_bottom).getVisibility());
    }
}
