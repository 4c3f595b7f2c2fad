/*
 * Types links into the download-link screen and checks the outcome against stub download and
 * media-library services. A playable file becomes a favourite for the signed-in user, a torrent is
 * fetched and handed to the torrent screen, an unplayable file is refused, and the back icon keeps
 * its size. Each test builds the screen through submit or directly, then polls with await because
 * the checks and fetches finish asynchronously.
 */
package com.cyvolio.cloud.action.creattask;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.MediaLibEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A link typed in is checked by the play service and kept as a cloud-play favourite. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLinkTest {

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Before
    public void setUp() throws Exception {
        // Clears stored favourites, so a check cannot pass on one left by an earlier test.
        MediaLibEndpoints.reset();
    }

    /**
     * Builds a fresh screen, fills the input with the link and presses create. The caller then
     * awaits the result.
     */
    private DownloadLinkActivity submit(String link) {
        DownloadLinkActivity activity = Robolectric.buildActivity(DownloadLinkActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.bt_createtask_input)).setText(link);
        activity.findViewById(R.id.bt_createtask_create).performClick();
        return activity;
    }

    @Test
    public void aPlayableLinkBecomesAFavourite() throws Exception {
        // addFile serves the bytes under that name and returns the link to them; here the body is
        // 2048 zero bytes.
        String link = DownloadEndpoints.addFile("holiday.mp4", new byte[2048]);
        submit(link);
        long user = UserManager.getInstance().getUserId();
        // the screen's answer too (its dialog closed), not only the service's state: an answer after the screen closed would land in a later test
        await(() -> MediaLibEndpoints.isFavourite(user, Uri.encode(link)) && (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The favourite is keyed by the link in its Uri-encoded form.
        assertTrue(MediaLibEndpoints.isFavourite(user, Uri.encode(link)));
    }

    @Test
    public void aTorrentLinkIsFetchedAndOpenedInTheBtScreen() throws Exception {
        // a link named in Chinese, sent as the device's HTTP stack sends it
        String link = DownloadEndpoints.addFile("纪录片.torrent",
                "d4:infod6:lengthi64e4:name7:show.mp412:piece lengthi16384e6:pieces20:abcdefghijklmnopqrstee".getBytes("ISO-8859-1"));
        DownloadLinkActivity activity = submit(link);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BTtorrentActivity.class.getName(), next.getComponent().getClassName());
        // The started intent's data points to a local file. A non-zero length shows the torrent
        // was downloaded before the screen opened.
        assertTrue(new java.io.File(next.getData().getPath()).length() > 0);
    }

    @Test
    public void aLinkThePlayServiceCannotPlayIsRefused() throws Exception {
        // A 16-byte text file, which the play service does not accept.
        String link = DownloadEndpoints.addFile("notes.txt", new byte[16]);
        submit(link);
        await(() -> "资源不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("资源不存在", ShadowToast.getTextOfLatestToast());
        // No favourite is stored for a refused link.
        assertFalse(MediaLibEndpoints.isFavourite(UserManager.getInstance().getUserId(), Uri.encode(link)));
    }

    /** The title bar's back button is an icon in its slot (stretched, it was a dark block over the bar). */
    @Test
    public void theBackButtonIsAnIconInItsSlot() {
        org.robolectric.android.controller.ActivityController<DownloadLinkActivity> controller =
                Robolectric.buildActivity(DownloadLinkActivity.class).setup();
        android.widget.ImageView back = controller.get().findViewById(R.id.btnBack);
        // The width DownloadServiceRule.drawnWidth reports must be under half the view's width, so
        // in a 48 px wide view it must be under 24 px.
        assertTrue(com.cyvolio.cloud.task.DownloadServiceRule.drawnWidth(back) < back.getWidth() / 2f);
        controller.pause().stop().destroy();
    }
}
