/*
 * Checks that a download created through the download service is reported to the stub
 * recommendation service, and that the site the service recommends ends up in ThunderManager. The
 * movie page is built first and a site is registered. A 2048-byte file is served and turned into a
 * task, and the test waits until findSiteTask finds the site before reading the report and the
 * stored node.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.thunder.Node;
import com.cyvolio.cloud.frame.thunder.HomeSiteInfo;
import com.cyvolio.cloud.movie.ui.MovieActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.RecomEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommendation manager the movie page starts: each download made is reported, the sites recommended for it are kept. */
@RunWith(RobolectricTestRunner.class)
public class ThunderManagerTest {
    @Rule
    public DownloadServiceRule service = new DownloadServiceRule();

    @Before
    public void freshManager() {
        // Clears the static instance so this test's getInstance call does not get a manager left
        // from an earlier test.
        ThunderManager.instance = null;
        RecomEndpoints.reset();
    }

    @Test
    public void aDownloadMadeBringsItsRecommendedSites() throws Exception {
        RecomEndpoints.addSite("s1", "Site One", "films daily", "http://sites.example/one");
        Robolectric.buildActivity(MovieActivity.class).setup();
        ThunderManager manager = ThunderManager.getInstance();
        // Before any download, nothing is known of s1.
        assertNull(manager.findSiteTask("s1"));

        String url = DownloadEndpoints.addFile("clip.mp4", new byte[2048]);
        // The length passed matches the 2048 bytes the stub serves.
        service.get().createUrlTask("clip.mp4", url, 2048, null, null, true, 0, null, 0, null, null);
        DownloadServiceRule.waitFor(() -> manager.findSiteTask("s1") != null);

        JSONObject reported = RecomEndpoints.downloads(DeviceInfo.getPeerId()).get(0);
        assertEquals(url, reported.getString("url"));
        // The suffix reported is the file name's extension: clip.mp4 gives mp4.
        assertEquals("mp4", reported.getString("suffix"));
        Node site = manager.findSiteTask("s1");
        // The node's id and its payload's key are checked as the manager stores them for the
        // recommended site.
        assertEquals(4, site.id);
        assertEquals("http://sites.example/one", ((HomeSiteInfo) site.payload).key);
    }
}
