package com.cyvolio.cloud.action.resource;

import static com.cyvolio.cloud.action.resource.RadarScreens.openRadarEntry;
import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static com.cyvolio.cloud.task.DownloadServiceRule.readsOnWindow;
import static com.cyvolio.cloud.task.DownloadServiceRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.vodplay.VodBtListActivity;
import com.cyvolio.cloud.action.vodplay.VodBtListTest;
import com.cyvolio.cloud.action.vodplay.VodFolderActivity;
import com.cyvolio.cloud.action.vodplay.VodFolderTest;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.view.MyListView;
import com.cyvolio.cloud.vod.VodPlayerActivity;
import com.cyvolio.stub.CloudEndpoints;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The user's own shares, opened from the home's radar tab; sharing stopped for chosen files. */
@RunWith(RobolectricTestRunner.class)
public class MyShareTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Before
    public void setUp() throws Exception {
        XlShareEndpoints.reset();
        share("旅行.mp4", "g1");
        share("讲座.mkv", "g2");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private static void share(String name, String gcid) throws Exception {
        assertEquals(0, RadarScreens.share(name, gcid, "c" + gcid, 1 << 20));
    }

    private static List<String> names(ShareListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            names.add(adapter.getItem(i).mFileName);
        }
        return names;
    }

    @Test
    public void theRadarTabOpensMySharesNewestFirstAndChosenFilesAreNoLongerShared() throws Exception {
        Intent next = openRadarEntry(opened, 1);
        assertEquals(MyShareActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MyShareActivity> page = Robolectric.buildActivity(MyShareActivity.class, next).setup();
        opened.add(page);
        MyShareActivity mine = page.get();
        await(() -> mine.mListAdapter.getCount() == 3);
        assertEquals(List.of("讲座.mkv", "旅行.mp4"), names(mine.mListAdapter));
        assertEquals("我的分享", ((TextView) mine.findViewById(R.id.head_user_name)).getText().toString());

        // a long press on the second file chooses it; the bar stops sharing it after a confirm
        MyListView list = mine.findViewById(R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 2, 0);
        assertTrue(mine.isMultiSelectMode);
        find(mine.findViewById(android.R.id.content), "取消分享").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "确定").performClick();
        await(() -> names(mine.mListAdapter).equals(List.of("讲座.mkv")));
        assertEquals(List.of("讲座.mkv"), names(mine.mListAdapter));
        assertEquals(1, XlShareEndpoints.shares(UserManager.getInstance().getUserId()).size());
        assertEquals("g2", XlShareEndpoints.shares(UserManager.getInstance().getUserId()).get(0).getString("gcid"));
    }

    /** A long press on the row under the last file (the list's footer) chooses nothing (it crashed: no file there). */
    @Test
    public void aLongPressUnderTheLastFileChoosesNothing() throws Exception {
        ActivityController<MyShareActivity> page = Robolectric.buildActivity(MyShareActivity.class, openRadarEntry(opened, 1)).setup();
        opened.add(page);
        MyShareActivity mine = page.get();
        await(() -> mine.mListAdapter.getCount() == 3);
        MyListView list = mine.findViewById(R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 3, 0);
        assertTrue(!mine.isMultiSelectMode);
    }

    /** Two files of a BT entry of cloud play shared from its file list, one no longer shared: the other stays (both went, they had one id). */
    @Test
    public void aBtFileNoLongerSharedLeavesTheOtherFileOfItsEntry() throws Exception {
        long user = UserManager.getInstance().getUserId();
        CloudEndpoints.reset();
        for (int i = 0; i < 2; i++) {
            CloudEndpoints.addBtFile(user, "bt://A1B2C3", i, "第" + (i + 1) + "集.mp4", 1000);
        }
        ActivityController<VodBtListActivity> bt = Robolectric.buildActivity(VodBtListActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), VodBtListActivity.class).putExtra("ac_bt_infohash", "A1B2C3")).setup();
        opened.add(bt);
        assertEquals(List.of("第2集.mp4", "讲座.mkv", "旅行.mp4"), shareTwoAndStopTheOlder(bt.get().findViewById(R.id.lv_list), 0));
    }

    /** Two videos of the cloud-play space shared from its list, one no longer shared: the other stays (both went, they had one id). */
    @Test
    public void aVideoNoLongerSharedLeavesTheOtherVideo() throws Exception {
        long user = UserManager.getInstance().getUserId();
        CloudEndpoints.reset();
        CloudEndpoints.addVideo(user, "http://dl.example/files/a.mp4", "a.mp4", 1000);
        CloudEndpoints.addVideo(user, "http://dl.example/files/b.mp4", "b.mp4", 2000);
        ActivityController<VodFolderActivity> folder = Robolectric.buildActivity(VodFolderActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), VodFolderActivity.class).putExtra("ac_folder_id", 0L)).setup();
        opened.add(folder);
        assertEquals(List.of("a.mp4", "讲座.mkv", "旅行.mp4"), shareTwoAndStopTheOlder(folder.get().findViewById(R.id.lv_list), 1));
    }

    /** A file of a BT entry of cloud play, shared from its file list, plays when tapped here (该视频无法播放: its ids named no file). */
    @Test
    public void aSharedBtFileOfCloudPlayPlays() throws Exception {
        long user = UserManager.getInstance().getUserId();
        CloudEndpoints.reset();
        CloudEndpoints.addBtFile(user, "bt://B7C8D9", 0, "第1集.mp4", 250000);
        ActivityController<VodBtListActivity> bt = Robolectric.buildActivity(VodBtListActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), VodBtListActivity.class).putExtra("ac_bt_infohash", "B7C8D9")).setup();
        opened.add(bt);
        ListView rows = bt.get().findViewById(R.id.lv_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        VodFolderTest.forgetLastOperation();
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        shadowOf(VodBtListTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(0);
        await(() -> XlShareEndpoints.shares(user).size() == 3);
        MyShareActivity mine = open(3);
        MyListView list = mine.findViewById(R.id.list);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertTrue(plays(mine, opened));
    }

    /** Opens the player the screen started (once it has) on a 90 s video: whether it plays (00:01:30) rather than read 该视频无法播放. */
    public static boolean plays(Activity from, List<ActivityController<?>> opened) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        ActivityController<VodPlayerActivity> player = Robolectric.buildActivity(VodPlayerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        opened.add(player);
        SurfaceView surface = (SurfaceView) ((ViewGroup) player.get().findViewById(R.id.surface_view_parent)).getChildAt(0);
        shadowOf(surface).getFakeSurfaceHolder().getCallbacks().forEach(cb -> cb.surfaceCreated(surface.getHolder()));
        View screen = player.get().getWindow().getDecorView();
        await(() -> find(screen, "00:01:30") != null || find(screen, player.get().getString(R.string.play_error)) != null);
        return find(screen, "00:01:30") != null;
    }

    /** Shares the rows first and first+1 of a cloud-play list through their actions (a swipe), then stops sharing the older in 我的分享; the names left there. */
    private List<String> shareTwoAndStopTheOlder(ListView rows, int first) throws Exception {
        long user = UserManager.getInstance().getUserId();
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= first + 2);
        for (int i = 0; i < 2; i++) {
            VodFolderTest.forgetLastOperation();
            swipe(rows, first + i - rows.getFirstVisiblePosition());
            shadowOf(VodBtListTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(0);
            int shared = i + 3;
            await(() -> XlShareEndpoints.shares(user).size() == shared);
        }
        MyShareActivity mine = open(4);
        MyListView list = mine.findViewById(R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 2, 0);
        find(mine.findViewById(android.R.id.content), "取消分享").performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        await(() -> XlShareEndpoints.shares(user).size() < 4 && mine.mListAdapter.getCount() < 5);
        assertEquals(3, XlShareEndpoints.shares(user).size());
        return names(mine.mListAdapter);
    }

    /** A shared file's name reads on the window (it was near-black on the dark window). */
    @Test
    public void aSharedFilesNameReadsOnTheWindow() throws Exception {
        MyShareActivity mine = open(2);
        TextView name = mine.mListAdapter.getView(1, null, mine.findViewById(R.id.list)).findViewById(R.id.share_item_name);
        assertEquals("讲座.mkv", name.getText().toString());
        assertTrue(readsOnWindow(mine, name));
    }

    private MyShareActivity open(int files) throws Exception {
        ActivityController<MyShareActivity> page = Robolectric.buildActivity(MyShareActivity.class, openRadarEntry(opened, 1)).setup();
        opened.add(page);
        await(() -> page.get().mListAdapter.getCount() == files + 1);
        shadowOf(Looper.getMainLooper()).idle();
        return page.get();
    }

    /** A sideways swipe over the list's child at index (the row's actions). */
    public static void swipe(ListView list, int child) {
        float y = list.getChildAt(child).getTop() + list.getChildAt(child).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 160, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, y, 0));
    }

    /** A list longer than the screen scrolls to its last file (the summary row's view came back for a file's row: crash). */
    @Test
    public void aLongListScrollsToItsLastFile() throws Exception {
        for (int i = 0; i < 18; i++) {
            share("第" + i + "集.mp4", "e" + i);
        }
        MyShareActivity mine = open(20);
        MyListView list = mine.findViewById(R.id.list);
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(300);
        }
        assertTrue(shows(list, "旅行.mp4"));
    }

    /** A swipe over the first file offers that file's actions: 取消分享 stops sharing it (it stopped the next one). */
    @Test
    public void aSwipedFileIsNoLongerShared() throws Exception {
        MyShareActivity mine = open(2);
        swipe(mine.findViewById(R.id.list), 2);
        ListView actions = VodBtListTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(actions).performItemClick(0);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        await(() -> names(mine.mListAdapter).size() == 1);
        assertEquals("g1", XlShareEndpoints.shares(UserManager.getInstance().getUserId()).get(0).getString("gcid"));
    }

    /** A swipe over a file offers its actions and does not play it as a tap would. */
    @Test
    public void aSwipedFileIsNotPlayed() throws Exception {
        MyShareActivity mine = open(2);
        swipe(mine.findViewById(R.id.list), 2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(mine.mContextualUndoAdapter.isShowing());
        assertNull(shadowOf(mine).getNextStartedActivity());
    }
}
