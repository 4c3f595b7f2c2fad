/*
 * Runs RadarFragment inside SharedFragmentActivity, opened through VideoTests.open.
 * VideoAccountEndpoints holds the nearby members, plays, shares and reports that the stub server
 * answers with. The tests that add data reset the endpoints first, so rows from another test do
 * not change the counts. List positions include the header rows, so indexes into the list count
 * the login and count headers before any member or play. Two tests fix the screen qualifiers to
 * check that single rows fit on one line. The tests that sign in log out at the end, because
 * sign-in state is held by UserManager across activities.
 */
package com.cyvolio.video.business.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.PlayerActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.widget.CommonDialog;
import com.cyvolio.video.support.widget.OperationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The radar lists the members sharing nearby, with the login header for a signed-out user, and the videos played nearby. */
@RunWith(RobolectricTestRunner.class)
public class RadarFragmentTest {

    @Test
    public void listsTheNearbySharersUnderTheirCountThenTheVideosPlayedNearby() throws Exception {
        StubServer.start();
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addNearbyMember(501, "neighbour", 300);
        VideoAccountEndpoints.addNearbyMember(502, "farther", 1500);
        // Two plays with very different play counts; the assertions below find the larger one at
        // position 4.
        VideoAccountEndpoints.addNearbyPlay("少人看.mp4", "http://dl.example/less.mp4", "GLESS", 1024, 20);
        VideoAccountEndpoints.addNearbyPlay("多人看.mp4", "http://dl.example/more.mp4", "GMORE", 1024, 12345);
        SharedFragmentActivity activity = VideoTests.open(RadarFragment.class, null);
        final ListView list = (ListView) activity.findViewById(R.id.radar_fragment_list);
        // the login and count headers, the two members and the two plays
        VideoTests.await(() -> list.getAdapter().getCount() == 6);
        // Child 1 is the second header, the one that carries the sharer count.
        TextView count = (TextView) list.getChildAt(1).findViewById(R.id.radar_login_tip);
        assertTrue(count.isShown());
        // The header text is built from the two members registered above.
        assertEquals("发现附近2个人分享", count.getText().toString());
        // The row is built through the adapter rather than read as a laid-out child, so the check
        // does not depend on how many rows fit on screen.
        View play = list.getAdapter().getView(4, null, list);
        // Position 4 is the first play, which is the one with 12345 plays, so the more-watched
        // play is listed before the one with 20.
        assertEquals("多人看.mp4", ((TextView) play.findViewById(R.id.radar_hot_text_filename)).getText().toString());
        // 12345 is shown in units of ten thousand with two decimals: 12345 / 10000 = 1.2345, which
        // is shown as 1.23.
        assertEquals("1.23万人看过", ((TextView) play.findViewById(R.id.radar_hot_text_filesize)).getText().toString());
        activity.finish();
    }

    /** A member opens his shares: a share's 举报, with a reason, reaches the service; a tap plays the share. */
    @Test
    public void aMembersSharesAreReportedAndPlayed() throws Exception {
        VideoTests.signIn("radarviewer", "secret", false);
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addNearbyMember(504, "旅行者", 300);
        VideoAccountEndpoints.addSharedVideo(504, "旅行.mp4", "http://dl.example/trip.mp4", "GTRIP", 2048);
        SharedFragmentActivity radar = VideoTests.open(RadarFragment.class, null);
        ListView members = (ListView) radar.findViewById(R.id.radar_fragment_list);
        // The member's position equals the header count, so the index stays right whatever headers
        // the signed-in state shows.
        int member = members.getHeaderViewsCount();
        // getCount includes the headers, so header count plus one means the single member has
        // arrived.
        VideoTests.await(() -> members.getCount() == member + 1);
        // Tapping the member starts another SharedFragmentActivity, and the share page is built
        // from that recorded intent.
        members.performItemClick(members.getChildAt(member), member, member);
        SharedFragmentActivity page = Robolectric.buildActivity(SharedFragmentActivity.class,
                shadowOf(radar).getNextStartedActivity()).setup().get();
        ListView shares = (ListView) page.findViewById(R.id.radar_fragment_list);
        VideoTests.await(() -> shares.getChildCount() == 1);
        // 收藏, 下载 and 举报 read as three words: a gap between each word and the next
        int[] shareActions = {R.id.radar_share_item_collect, R.id.radar_share_item_download, R.id.radar_share_item_report};
        for (int i = 1; i < shareActions.length; i++) {
            TextView before = (TextView) shares.getChildAt(0).findViewById(shareActions[i - 1]);
            TextView after = (TextView) shares.getChildAt(0).findViewById(shareActions[i]);
            // For each pair of actions, the end of the earlier text (its right edge minus right
            // padding) must lie strictly left of the start of the next text (its left edge plus
            // left padding). That leaves a visible gap between the words.
            assertTrue(before.getRight() - before.getTotalPaddingRight() < after.getLeft() + after.getTotalPaddingLeft());
        }
        shares.getChildAt(0).findViewById(R.id.radar_share_item_report).performClick();
        CommonDialog report = (CommonDialog) ShadowDialog.getLatestDialog();
        ((ListView) report.findViewById(R.id.lv_video_format)).performItemClick(null, 2, 2);
        report.getPositiveButton().performClick();
        VideoTests.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The recorded report joins the member id, the share's gcid and the chosen reason
        // position, giving 504, GTRIP and 2.
        assertEquals(Collections.singletonList("504 GTRIP 2"), VideoAccountEndpoints.reports());

        shares.performItemClick(shares.getChildAt(0), 0, 0);
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player is told which module it was opened from through the EXTRA_MODULE extra.
        assertEquals("RADAR", player.getStringExtra(PlayerActivity.EXTRA_MODULE));
        page.finish();
        radar.finish();
        UserManager.getInstance().logout();
    }

    /** The login header: its 登录 leads a signed-out user to the login; a signed-in user doesn't see it. */
    @Test
    public void theLoginHeaderOpensTheLoginAndGoesOnceSignedIn() throws Exception {
        StubServer.start();
        // Logging out first makes the login header appear for the first open.
        UserManager.getInstance().logout();
        SharedFragmentActivity out = VideoTests.open(RadarFragment.class, null);
        View login = out.findViewById(R.id.radar_login);
        assertTrue(login.isShown());
        ((View) login.getParent()).performClick();
        // The login page opens in another SharedFragmentActivity, so only the started class name
        // is checked.
        assertEquals(SharedFragmentActivity.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        out.finish();

        VideoTests.signIn("radarviewer", "secret", false);
        SharedFragmentActivity in = VideoTests.open(RadarFragment.class, null);
        // isShown is false when the view or any ancestor is not visible, so this covers both ways
        // the header could be hidden.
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
        // Two header rows come before the member, so the member row is child 2 and three children
        // mean it has been laid out.
        VideoTests.await(() -> list.getChildCount() == 3);
        View row = list.getChildAt(2);
        View nick = row.findViewById(R.id.radar_user_nickNameText);
        // A row less than twice the avatar's height cannot hold the avatar above the text, so the
        // avatar sits beside the nickname.
        assertTrue(row.getHeight() < 2 * row.findViewById(R.id.radar_head_image).getHeight());
        assertEquals("邻居小王", ((TextView) nick).getText().toString());
        // The nickname ends at or above the top of the box holding the share count, so the name
        // sits over the count.
        assertTrue(nick.getBottom() <= ((View) row.findViewById(R.id.radar_share_count_text).getParent()).getTop());
        activity.finish();
    }

    /** At 720x1280 a video played nearby is one line (picture, name over count, arrow); the arrow opens 收藏, 下载 and 举报, each its own word. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aHotPlayIsOneLineWhoseArrowOpensItsActions() throws Exception {
        StubServer.start();
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addNearbyPlay("海边日落.mp4", "http://dl.example/sun.mp4", "GSUN", 1024, 12345);
        SharedFragmentActivity activity = VideoTests.open(RadarFragment.class, null);
        ListView list = (ListView) activity.findViewById(R.id.radar_fragment_list);
        VideoTests.await(() -> list.getChildCount() == 3);
        View row = list.getChildAt(2);
        // The same height rule as for a member row shows that the picture, text and arrow share
        // one line.
        assertTrue(row.getHeight() < 2 * row.findViewById(R.id.radar_hot_image_file_logo).getHeight());
        row.findViewById(R.id.expandable_toggle_button).performClick();
        // Advancing the main looper by 100 ms runs the work the toggle posted, so the action views
        // are expanded before they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] ids = {R.id.operate_collect, R.id.operate_download, R.id.operate_report};
        String[] words = {"收藏", "下载", "举报"};
        // right holds the previous action's right edge, starting at 0. Each action must begin at
        // or after it, so the three actions keep their order and do not overlap.
        int right = 0;
        for (int i = 0; i < ids.length; i++) {
            OperationView action = (OperationView) row.findViewById(ids[i]);
            assertTrue(action.isShown());
            assertEquals(words[i], action.getOperateText().toString());
            assertTrue(action.getLeft() >= right);
            right = action.getRight();
        }
        activity.finish();
    }
}
