/*
 * Tests following another user and viewing that user's shares. setUp signs in as vip, stores a
 * 250000-byte video with the stub download endpoint, adds it to vip's cloud-play space and shares
 * it, then signs out and signs in as demo. As a result every test acts as demo looking at vip. The
 * helpers query the follow relation through FriendService, follow vip and open the follow list, or
 * open a user's page and wait for its one shared file. Each controller goes into opened so that
 * tearDown can destroy it, and the download test reads its tasks from the DownloadServiceRule
 * service.
 */
package com.cyvolio.cloud.action.resource;

import static com.cyvolio.cloud.action.resource.RadarScreens.openRadarEntry;
import static com.cyvolio.cloud.action.resource.RadarScreens.replies;
import static com.cyvolio.cloud.action.resource.RadarScreens.share;
import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static com.cyvolio.cloud.task.DownloadServiceRule.readsOnWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.SettingItemTest;
import com.cyvolio.cloud.action.vodplay.VodBtListTest;
import com.cyvolio.cloud.action.space.AttentionListActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.FriendService;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.view.MyListView;
import com.cyvolio.stub.CloudEndpoints;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.XlShareEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Following users and their shares (the radar tab's follow list, a user's share page). */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    /**
     * Every controller these tests build, or that RadarScreens and MyShareTest.plays build for
     * them, is added here; tearDown walks each one down to destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * vip's user id is captured in setUp while vip is signed in, because after the switch to demo,
     * UserManager reports demo's id.
     */
    private long vip;

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Before
    public void setUp() throws Exception {
        // The login and share endpoints are cleared before signing in, so shares left by an
        // earlier test do not change the counts asserted here.
        StubServer.start();
        LoginEndpoints.reset();
        XlShareEndpoints.reset();
        SignInRule.asShareScreens("vip", "vip123").signIn();
        vip = UserManager.getInstance().getUserId();
        // a video of vip's cloud-play space, shared with the ids the space gives it (C/G and its address's hash)
        String video = DownloadEndpoints.addFile("纪录片.mp4", new byte[250000]);
        CloudEndpoints.addVideo(vip, video, "纪录片.mp4", 250000);
        // The hex form of the address's hashCode gives the share's ids; a hashCode of 255, for
        // example, gives "ff", so the ids are "Gff" and "Cff", and a negative hash gives eight hex
        // digits.
        String id = Integer.toHexString(video.hashCode());
        share("纪录片.mp4", "G" + id, "C" + id, 250000);
        // vip's session ends before demo signs in, so the share above belongs to vip and every
        // later request runs as demo.
        UserManager.getInstance().logout(true);
        SignInRule.asShareScreens("demo", "demo123").signIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        UserManager.getInstance().logout(true);
        // The cloud endpoint is reset here because setUp added vip's video to it, while the share
        // and login endpoints are reset at the start of setUp instead.
        CloudEndpoints.reset();
    }

    private boolean follows() throws Exception {
        // -1 is a sentinel: the handler overwrites it with the reply's arg2, and await polls until
        // it changes.
        int[] followed = {-1};
        FriendService.getRelation(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                followed[0] = msg.arg2;
            }
        }, vip);
        await(() -> followed[0] != -1);
        // Only an arg2 of 1 counts as following; any other value reads as not followed.
        return followed[0] == 1;
    }

    /** Follows the VIP user and opens the follow list from the radar entry, once it reads 已关注（1）. */
    private ActivityController<AttentionListActivity> openFollowList() throws Exception {
        // -2 is a sentinel that the replies handler replaces with the reply's code; the wait needs
        // only a change, and the value itself is not checked.
        int[] code = {-2};
        FriendService.changeRelation(replies(code), "follow_user_req", vip, 2);
        await(() -> code[0] != -2);
        ActivityController<AttentionListActivity> list = Robolectric.buildActivity(AttentionListActivity.class,
                openRadarEntry(opened, 0)).setup();
        opened.add(list);
        // Waiting for the title to count one followed user makes sure the list has loaded before
        // callers read its rows.
        await(() -> "已关注（1）".contentEquals(((TextView) list.get().findViewById(R.id.attention_title)).getText()));
        return list;
    }

    private UserOrFriendActivity open(Intent intent) throws Exception {
        ActivityController<UserOrFriendActivity> page = Robolectric.buildActivity(UserOrFriendActivity.class, intent).setup();
        opened.add(page);
        // A count of 2 is the single shared file plus one more row; MyShareTest counts files the
        // same way, as getCount() - 1.
        await(() -> page.get().mListAdapter.getCount() == 2);
        assertEquals("纪录片.mp4", page.get().mListAdapter.getItem(0).mFileName);
        return page.get();
    }

    @Test
    public void theFollowListOpensAUsersSharesAndTheUserIsNoLongerFollowed() throws Exception {
        int[] code = {-2};
        FriendService.changeRelation(replies(code), "follow_user_req", vip, 2);
        await(() -> code[0] != -2);

        Intent next = openRadarEntry(opened, 0);
        assertEquals(AttentionListActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AttentionListActivity> list = Robolectric.buildActivity(AttentionListActivity.class, next).setup();
        opened.add(list);
        TextView title = list.get().findViewById(R.id.attention_title);
        await(() -> "已关注（1）".contentEquals(title.getText()));
        MyListView friends = list.get().findViewById(R.id.attention_listview);
        // the last share's date and time
        String updated = ((TextView) friends.getAdapter().getView(friends.getHeaderViewsCount(), null, friends)
                .findViewById(R.id.likeCountText)).getText().toString();
        // updated is passed as the failure message; the pattern wants a four-digit year, two-digit
        // month and day, a space, hour:minute, then 更新.
        assertTrue(updated, updated.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d更新"));
        friends.performItemClick(null, friends.getHeaderViewsCount(), 0);
        Intent user = shadowOf(list.get()).getNextStartedActivity();
        // The started intent carries the chosen user as a serialized MemberInfo under "userInfo",
        // the same extra that the other tests build by hand.
        assertEquals(vip, ((MemberInfo) user.getSerializableExtra("userInfo")).userid);

        UserOrFriendActivity page = open(user);
        assertEquals(View.VISIBLE, page.findViewById(R.id.head_add_or_delete_friend).getVisibility());
        page.findViewById(R.id.head_add_or_delete_friend).performClick();
        // Unfollowing takes three steps: the head button opens a popup, its unmark item opens a
        // confirm dialog, and that dialog's 确定 sends the request.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.pop_menu_unmark).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "确定").performClick();
        // menu_LinearLayout becomes visible once the user is no longer followed; the follow test
        // waits for it to turn GONE after following.
        await(() -> page.findViewById(R.id.menu_LinearLayout).getVisibility() == View.VISIBLE);
        assertTrue(UserOrFriendActivity.isAttentionChanged);
        // The relation is queried from the server again rather than read off the page.
        assertEquals(false, follows());
    }

    @Test
    public void anUnfollowedUsersPageFollowsThem() throws Exception {
        MemberInfo info = new MemberInfo();
        info.userid = vip;
        info._nickname = "vip";
        UserOrFriendActivity page = open(new Intent(RuntimeEnvironment.getApplication(), UserOrFriendActivity.class)
                .putExtra("userInfo", info));
        await(() -> page.findViewById(R.id.menu_LinearLayout).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.menu_attation).performClick();
        await(() -> page.findViewById(R.id.menu_LinearLayout).getVisibility() == View.GONE);
        assertTrue(follows());
    }

    /** A user's shared file plays when tapped (the player read 该视频无法播放: it was handed no address). */
    @Test
    public void aUsersSharedFilePlaysWhenTapped() throws Exception {
        MemberInfo info = new MemberInfo();
        info.userid = vip;
        UserOrFriendActivity page = open(new Intent(RuntimeEnvironment.getApplication(), UserOrFriendActivity.class)
                .putExtra("userInfo", info));
        MyListView files = page.findViewById(R.id.list);
        // Offsetting the headers by one more reaches the single shared file here, the same offset
        // that MyShareTest uses for its first file.
        files.performItemClick(null, files.getHeaderViewsCount() + 1, 0);
        assertTrue(MyShareTest.plays(page, opened));
    }

    /** A refresh after the last user is unfollowed ends its spinner (it spun on: no followed user skipped the refresh's end). */
    @Test
    public void aRefreshWithNoUserFollowedEnds() throws Exception {
        ActivityController<AttentionListActivity> list = openFollowList();
        TextView title = list.get().findViewById(R.id.attention_title);
        int[] code = {-2};
        FriendService.changeRelation(replies(code), "unfollow_user_req", vip, 2);
        await(() -> code[0] != -2);
        MyListView friends = list.get().findViewById(R.id.attention_listview);
        // With no user followed any more, the title reaching a count of zero shows that this
        // refresh's reload has come back.
        friends.startRefresh();
        await(() -> "已关注（0）".contentEquals(title.getText()));
        View header = friends.getAdapter().getView(0, null, friends);
        // The refresh header's first child being GONE shows the spinner was hidden when the
        // refresh ended.
        assertEquals(View.GONE, ((android.view.ViewGroup) header).getChildAt(0).getVisibility());
    }

    /** A followed user's nickname reads on the window (it was near-black on the dark window). */
    @Test
    public void aFollowedUsersNicknameReadsOnTheWindow() throws Exception {
        ActivityController<AttentionListActivity> list = openFollowList();
        MyListView friends = list.get().findViewById(R.id.attention_listview);
        TextView name = friends.getAdapter().getView(friends.getHeaderViewsCount(), null, friends).findViewById(R.id.nickNameText);
        assertEquals("vip", name.getText().toString());
        // DownloadServiceRule.readsOnWindow checks the nickname's text against the activity's
        // window.
        assertTrue(readsOnWindow(list.get(), name));
    }

    /** A user's shared video downloads its own bytes through a swipe's 下载 (it read 无效的下载地址: the share came with its ids only). */
    @Test
    public void aUsersSharedVideoDownloadsItsBytes() throws Exception {
        MemberInfo info = new MemberInfo();
        info.userid = vip;
        UserOrFriendActivity page = open(new Intent(RuntimeEnvironment.getApplication(), UserOrFriendActivity.class)
                .putExtra("userInfo", info));
        // Child 2 is the row of the first file, the same child that MyShareTest swipes for its
        // first file.
        MyShareTest.swipe(page.findViewById(R.id.list), 2);
        // The second entry of the swipe's action list opens a further dialog, whose 下载 button
        // starts the download.
        shadowOf(VodBtListTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(1);
        assertTrue(SettingItemTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载"));
        // The wait needs exactly one task whose state has reached 3; the file on disk must then
        // hold the 250000 bytes uploaded in setUp.
        await(() -> service.get().getAllTasks().size() == 1 && service.get().getAllTasks().get(0).mTaskState == 3);
        TaskInfo task = service.get().getAllTasks().get(0);
        assertEquals("纪录片.mp4", task.mFileName);
        assertEquals(250000, new File(task.mFilePath, task.mFileName).length());
    }
}
