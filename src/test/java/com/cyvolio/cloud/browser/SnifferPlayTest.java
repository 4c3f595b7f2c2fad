/*
 * Runs the sniff drawer as a user signed in through SignInRule.asShareScreens. Both tests reuse
 * SinfferWrapSlidingDrawerTest's helpers to get a drawer with one sniffed row. One test taps the
 * row and checks the intent that starts the player. The other taps the heart, then waits for
 * MediaLibEndpoints to hold the favourite and for the row to show the filled icon.
 */
package com.cyvolio.cloud.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.MediaLibEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in user's sniffed video: a tap has the play service check it, then the player opens it; its heart keeps it
 * in the user's cloud-play favourites and marks the row.
 */
@RunWith(RobolectricTestRunner.class)
public class SnifferPlayTest {

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Test
    public void aTappedVideoPlays() {
        SinfferWrapSlidingDrawer drawer = SinfferWrapSlidingDrawerTest.drawer();
        String video = DownloadEndpoints.addFile("Finale.mp4", new byte[100]);
        SinfferWrapSlidingDrawerTest.sniffVideo(drawer, video).findViewById(R.id.snifferitem_whole_layout).performClick();

        // A one-element array lets the lambda store the intent it found, since a local variable
        // used in a lambda must be effectively final.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the polled value is kept in
        // started[0] instead of being read a second time.
        DownloadServiceRule.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals("com.cyvolio.cloud.vod.VodPlayerActivity", started[0].getComponent().getClassName());
        // The player gets a MediaItem whose current episode plays the sniffed video's URL.
        assertEquals(video, ((MediaItem) started[0].getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM)).getCurEpisode().playUrl);
    }

    @Test
    public void aCollectedVideoIsKeptAndMarked() {
        SinfferWrapSlidingDrawer drawer = SinfferWrapSlidingDrawerTest.drawer();
        String video = DownloadEndpoints.addFile("Keep.mp4", new byte[100]);
        SinfferWrapSlidingDrawerTest.sniffVideo(drawer, video).findViewById(R.id.love_layout).performClick();

        // The favourite is looked up under the URL-encoded video address for the signed-in user's
        // id.
        DownloadServiceRule.waitFor(() -> MediaLibEndpoints.isFavourite(signIn.getUserId(), Uri.encode(video)));
        ListView list = (ListView) drawer.findViewById(R.id.browser_web_sniffer_list);
        // Each poll builds a fresh view of row 0 and passes once its heart shows R.drawable.love2.
        DownloadServiceRule.waitFor(() -> shadowOf(((ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.love_img)).getDrawable()).getCreatedFromResId() == R.drawable.love2);
    }
}
