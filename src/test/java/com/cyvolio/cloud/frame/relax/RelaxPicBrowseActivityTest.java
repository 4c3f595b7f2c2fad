/*
 * Tests the relax picture browser. open serves a small image through the stub download endpoints,
 * launches the browser with a BrowsePicInfo holding its URL and media type, and builds the
 * activity from the started intent. With media type 0 a still picture shows in the photo view, and
 * a tap finishes the activity. With type 1 a page is loaded into the GIF web view, and a click on
 * the GIF mask finishes it. The last test clears the static browseInfo field to mimic an activity
 * rebuilt with nothing handed over, which must finish rather than crash.
 */
package com.cyvolio.cloud.frame.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.model.protocol.relax.BrowsePicInfo;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture browser shows a still picture (a tap closes it) and plays a GIF from its file. */
@RunWith(RobolectricTestRunner.class)
public class RelaxPicBrowseActivityTest {

    /**
     * Starts the stub server and serves the decoded bytes under the given file name. Returns the
     * activity built from the intent that launch recorded on the application.
     */
    private static RelaxPicBrowseActivity open(String name, String base64, int mediaType) {
        StubServer.start();
        String url = DownloadEndpoints.addFile(name, Base64.decode(base64, Base64.DEFAULT));
        Application app = RuntimeEnvironment.getApplication();
        // launch takes the application and the shared ImageLoader, and the intent it starts is
        // read from the application's shadow.
        RelaxPicBrowseActivity.launch(app, new BrowsePicInfo(url, mediaType), ImageLoader.getInstance());
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(RelaxPicBrowseActivity.class, intent).setup().get();
    }

    @Test
    public void aStillPictureShowsAndATapClosesIt() {
        RelaxPicBrowseActivity screen = open("pic.png",
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
        // The picture loads asynchronously, and the loading view going GONE marks the end.
        LoginManagerTest.await(() -> screen.loadingView.getVisibility() == View.GONE);
        // For a still picture the GIF mask stays hidden and the photo view gets a drawable.
        assertEquals(View.GONE, screen.gifMask.getVisibility());
        assertTrue(screen.photoView.getDrawable() != null);

        // The tap listener is invoked directly with the centre coordinates, and the tap alone
        // finishes the screen.
        screen.photoView.getOnPhotoTapListener().onPhotoTap(screen.photoView, 0.5f, 0.5f);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aGifIsPlayedFromItsFetchedFile() {
        RelaxPicBrowseActivity screen = open("anim.gif", "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", 1);
        // The GIF is shown through loadDataWithBaseURL, so await polls until that call has been
        // made.
        LoginManagerTest.await(() -> shadowOf(screen.gifWebView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(screen.gifWebView).getLastLoadDataWithBaseURL().data;
        // The loaded page must refer to a .gif under relax_gif/; the failure message shows the
        // page.
        assertTrue(page, page.contains("relax_gif/") && page.contains(".gif"));

        screen.gifMask.performClick();
        assertTrue(screen.isFinishing());
    }

    /** Recreated by the system after the process died, with no picture handed by launch: it closes instead of crashing. */
    @Test
    public void recreatedWithoutItsPictureClosesInsteadOfCrashing() throws Exception {
        // browseInfo is static, and clearing it reproduces a fresh process in which launch never
        // ran.
        java.lang.reflect.Field info = RelaxPicBrowseActivity.class.getDeclaredField("browseInfo");
        info.setAccessible(true);
        info.set(null, null);
        // The activity is built with no intent, the way the system recreates it.
        RelaxPicBrowseActivity screen = Robolectric.buildActivity(RelaxPicBrowseActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
