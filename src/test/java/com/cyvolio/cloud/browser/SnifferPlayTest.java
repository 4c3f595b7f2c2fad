package com.cyvolio.cloud.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.stub.DownloadEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A signed-in user's tap on a sniffed video has the play service check it, then the player opens it. */
@RunWith(RobolectricTestRunner.class)
public class SnifferPlayTest {

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Test
    public void aTappedVideoPlays() {
        SinfferWrapSlidingDrawer drawer = SinfferWrapSlidingDrawerTest.drawer();
        String video = DownloadEndpoints.addFile("Finale.mp4", new byte[100]);
        SinfferWrapSlidingDrawerTest.sniffAndTapVideo(drawer, video);

        Intent[] started = new Intent[1];
        SinfferWrapSlidingDrawerTest.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals("com.cyvolio.cloud.vod.VodPlayerActivity", started[0].getComponent().getClassName());
        assertEquals(video, ((MediaItem) started[0].getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM)).getCurEpisode().playUrl);
    }
}
