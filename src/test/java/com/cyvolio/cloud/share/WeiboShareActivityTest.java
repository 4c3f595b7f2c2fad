/*
 * Opens WeiboShareActivity for the Sina platform with the text as an extra and checks sending
 * against the stub server. The first send posts the text through the Weibo singleton, finishes the
 * activity and records a share event. A second send of the same text is refused with a toast and
 * adds no post. setUp resets DiscoveryEndpoints so that event index 0 belongs to this test.
 */
package com.cyvolio.cloud.share;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.share.sina.net.Weibo;
import com.cyvolio.stub.DiscoveryEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        DiscoveryEndpoints.reset();
    }

    /**
     * Builds the intent the share screen reads, with platform, text and an empty file path, and
     * runs the activity through setup.
     */
    private static WeiboShareActivity open(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboShareActivity.class);
        intent.putExtra("sharetowhere", ShareController.PLATFORM_SINA);
        intent.putExtra("content", text);
        intent.putExtra("file_path", "");
        ActivityController<WeiboShareActivity> controller = Robolectric.buildActivity(WeiboShareActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void sendAuthorizesPostsTheTextAndRefusesTheSameTextAgain() {
        final Weibo weibo = Weibo.getInstance(ShareController.PLATFORM_SINA);
        // setUp does not clear the singleton's posted list, so counts and indexes below are taken
        // relative to this starting size.
        final int before = weibo.posted().size();
        final WeiboShareActivity first = open("Downloading holiday.mkv at 2MB/s");
        // The counter shows what is left of 140 characters. The text is 32 characters long, so it
        // shows 108.
        assertEquals(String.valueOf(140 - 32), first.countView.getText().toString());
        first.findViewById(R.id.weibo_share_send).performClick();
        await(() -> weibo.posted().size() > before && first.isFinishing());
        assertEquals("Downloading holiday.mkv at 2MB/s", weibo.posted().get(before).text);
        assertTrue(first.isFinishing());
        await(() -> DiscoveryEndpoints.shareEvents().size() > 0);
        // The recorded share event carries a result of "0" for the successful post.
        assertEquals("0", DiscoveryEndpoints.shareEvents().get(0).get("result"));

        final WeiboShareActivity second = open("Downloading holiday.mkv at 2MB/s");
        second.findViewById(R.id.weibo_share_send).performClick();
        // The refusal comes back asynchronously, so the test polls until the latest toast shows
        // the repeat message.
        await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(second.getString(R.string.weibo_share_repeat)));
        assertEquals(second.getString(R.string.weibo_share_repeat), ShadowToast.getTextOfLatestToast());
        // The post count rose by exactly one over both sends, so the second send posted nothing.
        assertEquals(before + 1, weibo.posted().size());
    }
}
