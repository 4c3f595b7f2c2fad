package com.cyvolio.video.business.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8: the radar lists the members sharing nearby, with the login header for a signed-out user. */
@RunWith(RobolectricTestRunner.class)
public class RadarFragmentTest {

    @Test
    public void listsTheNearbySharers() throws Exception {
        StubServer.start();
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addNearbyMember(501, "neighbour", 300);
        VideoAccountEndpoints.addNearbyMember(502, "farther", 1500);
        SharedFragmentActivity activity = VideoTests.open(RadarFragment.class, null);
        final ListView list = (ListView) activity.findViewById(R.id.radar_fragment_list);
        VideoTests.await(() -> list.getAdapter().getCount() == 3);
        // the login header and the two members
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.radar_found, 2),
                ((TextView) activity.findViewById(R.id.radar_fragment_tips)).getText().toString());
    }

    /** The login header: its 登录 leads a signed-out user to the login; a signed-in user doesn't see it. */
    @Test
    public void theLoginHeaderOpensTheLoginAndGoesOnceSignedIn() throws Exception {
        StubServer.start();
        UserManager.getInstance().logout();
        SharedFragmentActivity out = VideoTests.open(RadarFragment.class, null);
        View login = out.findViewById(R.id.radar_login);
        assertTrue(login.isShown());
        ((View) login.getParent()).performClick();
        assertEquals(SharedFragmentActivity.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        out.finish();

        VideoTests.signIn("radarviewer", "secret", false);
        SharedFragmentActivity in = VideoTests.open(RadarFragment.class, null);
        assertFalse(in.findViewById(R.id.radar_login).isShown());
        in.finish();
        UserManager.getInstance().logout();
    }

    /** At 720x1280 a sharer is one line: the avatar beside the nickname, which sits over the share count. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSharerIsOneLineWithTheNicknameOverTheCount() throws Exception {
        StubServer.start();
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addNearbyMember(503, "邻居小王", 300);
        SharedFragmentActivity activity = VideoTests.open(RadarFragment.class, null);
        ListView list = (ListView) activity.findViewById(R.id.radar_fragment_list);
        VideoTests.await(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        View nick = row.findViewById(R.id.radar_user_nickNameText);
        assertTrue(row.getHeight() < 2 * row.findViewById(R.id.radar_head_image).getHeight());
        assertEquals("邻居小王", ((TextView) nick).getText().toString());
        assertTrue(nick.getBottom() <= ((View) row.findViewById(R.id.radar_share_count_text).getParent()).getTop());
        activity.finish();
    }
}
