/*
 * Tests the revive-ad screen in two cases. In the first, an ad is already kept under
 * AdLoadCallback.LOCAL_KEY, so it is shown, its countdown runs on the main looper's clock and the
 * skip text finishes the screen. In the second, nothing is kept, so the screen fetches the
 * "android_revive" ad from the StubServer, keeps its picture and data, and finishes. setUp starts
 * the StubServer and resets the discovery endpoints, so each test begins from an empty ad list.
 */
package com.cyvolio.cloud.frame.advertisement;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.advertisement.manager.AdManager;
import com.cyvolio.cloud.frame.advertisement.model.AdInfo;
import com.cyvolio.stub.DiscoveryEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReviveAdActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        DiscoveryEndpoints.reset();
    }

    @Test
    public void keptAdShowsWithItsCountdownAndSkipCloses() throws Exception {
        AdInfo ad = new AdInfo();
        ad.id = "a1";
        ad.showTime = "3";
        ad.jumpWay = "0";
        // A 4x4 bitmap is enough to count as a kept picture, so the activity takes the kept-ad
        // path and fetches nothing.
        AdManager.saveAd(AdLoadCallback.LOCAL_KEY, ad, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        ReviveAdActivity activity = Robolectric.buildActivity(ReviveAdActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        TextView countdown = (TextView) activity.findViewById(R.id.ad_reciprocal_text);
        // With showTime "3", the countdown is expected to start at "6".
        assertEquals("6", countdown.getText().toString());
        // Advancing the paused main looper by two seconds runs the posted ticks, and the text goes
        // from "6" to "4", one step per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("4", countdown.getText().toString());

        activity.findViewById(R.id.ad_skip_text).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAKeptAdTheReviveAdIsFetchedAndKeptForNextTime() {
        // The test later reads the first two fields back as the kept ad's id and title.
        DiscoveryEndpoints.addAd("android_revive", new String[] {"r9", "Spring sale", "1", "http://sale.example/", "4"});
        final ReviveAdActivity activity = Robolectric.buildActivity(ReviveAdActivity.class).setup().get();
        // the picture is kept first, then the ad
        await(() -> activity.isFinishing() && AdManager.getAdBitmap(AdLoadCallback.LOCAL_KEY) != null
                && AdManager.getAdInfo(AdLoadCallback.LOCAL_KEY) != null);
        // The ad was only stored, not shown, so the screen has already finished by itself.
        assertTrue(activity.isFinishing());
        AdInfo kept = AdManager.getAdInfo(AdLoadCallback.LOCAL_KEY);
        assertNotNull(kept);
        assertEquals("r9", kept.id);
        assertEquals("Spring sale", kept.title);
    }
}
