/*
 * Exercises VodAndOfflineFragment, the cloud space screen, inside a SharedFragmentActivity driven
 * by an ActivityController that closeScreen tears down after each test. Tests sign in and fill the
 * stub account service with files, folders and torrent files, then open the screen. They find its
 * child fragments with VideoTests.find and wait on their lists through listOf and count, which
 * tolerate a fragment not yet shown. Each test logs out at its end.
 */
package com.cyvolio.video.business.mine.vodplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;

import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.stub.VideoDownloadEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.offine.OfflineFragment;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.vodplay.po.VodplayBtPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayPo;
import com.cyvolio.video.business.player.PlayerActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.widget.CommonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * The space screen's cloud-play tab lists the user's files and torrents; a torrent opens
 * on its files, and a deleted file leaves the space.
 */
@RunWith(RobolectricTestRunner.class)
public class VodAndOfflineFragmentTest {

    /**
     * Null when the fragment is not found yet or has no view, so a wait can poll before the
     * fragment is attached.
     */
    private static ListView listOf(Fragment f) {
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.record_lst);
    }

    /**
     * Returns -1 until the list and its adapter exist, which no awaited count equals, so waits
     * keep polling instead of throwing.
     */
    private static int count(Fragment f) {
        ListView l = listOf(f);
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount();
    }

    /**
     * Unlike the two above, this assumes the list and adapter are ready; callers use it only after
     * a count wait.
     */
    private static Object item(Fragment f, int position) {
        return listOf(f).getAdapter().getItem(position);
    }

    /**
     * Set by open and read by closeScreen; every test here opens the screen, so it is set when
     * closeScreen runs.
     */
    private ActivityController<SharedFragmentActivity> screen;

    /** The space screen on its cloud-play tab, as the Mine tab's 云播空间 opens it. */
    private SharedFragmentActivity open() {
        return open(new Bundle());
    }

    private SharedFragmentActivity open(Bundle args) {
        // createIntent names the fragment class and its args; args with index 1 select the offline
        // tab, and an empty Bundle selects the cloud-play tab.
        screen = Robolectric.buildActivity(SharedFragmentActivity.class, SharedFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), VodAndOfflineFragment.class, args)).setup();
        return screen.get();
    }

    /** The screen leaves the event bus: a list left there took a later test's answers. */
    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    /** Signed in with a fresh space: the folder box (7) holding the torrent pack (one file), and a movie. */
    private SharedFragmentActivity openSpace(String account) throws Exception {
        VideoTests.signIn(account, "pw123456", true);
        long userId = UserManager.getInstance().getUser().userID;
        // reset runs before the files are added, so the list counts match the files added here.
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addCloudFile(userId, "movie.mp4", "URLHASH6", null, 0);
        VideoAccountEndpoints.addCloudFile(userId, "box", "URLHASH7", null, 7);
        VideoAccountEndpoints.addCloudFile(userId, "pack", "URLHASH8", "FEDCBA9876", 7);
        VideoAccountEndpoints.addTorrentFile("FEDCBA9876", 0, "part1.mkv");
        SharedFragmentActivity activity = open();
        // There are two top rows, movie.mp4 and box, since pack sits inside box and shows only in
        // the folder.
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFragment.class)) == 2);
        return activity;
    }

    @Test
    public void listsOpensATorrentAndDeletes() throws Exception {
        VideoTests.signIn("spaceuser", "pw123456", true);
        long userId = UserManager.getInstance().getUser().userID;
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addCloudFile(userId, "movie.mp4", "URLHASH1", null, 0);
        VideoAccountEndpoints.addCloudFile(userId, "series", "URLHASH2", "ABCDEF0123", 0);
        VideoAccountEndpoints.addTorrentFile("ABCDEF0123", 0, "episode1.mkv");

        SharedFragmentActivity activity = open();
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFragment.class)) == 2);
        final VodplayFragment list = VideoTests.find(activity, VodplayFragment.class);
        assertNotNull(list);
        assertEquals(2, count(list));
        assertEquals("movie.mp4", ((VodplayPo) item(list, 0)).file_name);

        // Row 1 is series, a torrent, and opening it puts a VodplayBtFragment on screen listing
        // its one file.
        list.openItem(1);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayBtFragment.class)) == 1);
        VodplayBtFragment bt = VideoTests.find(activity, VodplayBtFragment.class);
        assertEquals("episode1.mkv", ((VodplayBtPo) item(bt, 0)).name);
        activity.onBackPressed();
        // Back pops the torrent view, and the space's list must again show both of its rows.
        VideoTests.await(() -> count(list) == 2);

        List<BasePo> delete = new ArrayList<BasePo>();
        delete.add((BasePo) item(list, 0));
        // Deletion is requested for the first row, movie.mp4, through the fragment's manager with
        // the fragment's moduleId.
        list.manager.requestDelete(delete, list.moduleId);
        // The wait needs both the service to have dropped the file and the list to have reloaded
        // to one row.
        VideoTests.await(() -> VideoAccountEndpoints.cloudFileCount(userId) == 1 && count(list) == 1);
        assertEquals(1, VideoAccountEndpoints.cloudFileCount(userId));
        assertEquals(1, count(list));
        UserManager.getInstance().logout();
    }

    /** A row's download button asks the file's download addresses and hands them to their choice. */
    @Test
    public void aRowDownloadIsAnsweredOnScreen() throws Exception {
        VideoTests.signIn("spaceloader", "pw123456", true);
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addCloudFile(UserManager.getInstance().getUser().userID, "clip.mp4", "URLHASH3", null, 0);
        VideoDownloadEndpoints.addCloudFile("http://dl.example/URLHASH3", "GURLHASH3", "clip.mp4", new byte[1000], 4);
        SharedFragmentActivity activity = open();
        // The row must be laid out, not just present in the adapter, before its child 0 can be
        // clicked.
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFragment.class)) == 1
                && listOf(VideoTests.find(activity, VodplayFragment.class)).getChildCount() == 1);
        listOf(VideoTests.find(activity, VodplayFragment.class)).getChildAt(0)
                .findViewById(R.id.operate_middle_left).performClick();
        // The 选择下载 toast is the sign that the addresses came back and reached the choice.
        DownloadServiceRule.waitFor(() -> "选择下载".equals(ShadowToast.getTextOfLatestToast()));
        UserManager.getInstance().logout();
    }

    /** A torrent's file, tapped in the space, plays from the address the play service gives the player. */
    @Test
    public void aTorrentsFilePlays() throws Exception {
        VideoTests.signIn("torrentplayer", "pw123456", true);
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addCloudFile(UserManager.getInstance().getUser().userID, "series", "URLHASH4", "FEDCBA9876", 0);
        VideoAccountEndpoints.addTorrentFile("FEDCBA9876", 3, "episode3.mkv");
        SharedFragmentActivity activity = open();
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFragment.class)) == 1);
        listOf(VideoTests.find(activity, VodplayFragment.class)).performItemClick(null, 0, 0);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayBtFragment.class)) == 1);
        // Tapping the file raises a CommonDialog; its positive button, pressed on the next line,
        // goes on to start the player.
        listOf(VideoTests.find(activity, VodplayBtFragment.class)).performItemClick(null, 0, 0);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.player_video_view));
        TextView state = (TextView) player.findViewById(R.id.player_state_text);
        // The wait ends on either a video path or a state text containing 失败, so a failed play
        // stops it early and the assertion below reports the state text.
        VideoTests.await(() -> video.getVideoPath() != null || state.getText().toString().contains("失败"));
        UserManager.getInstance().logout();
        // The path must start with the stub's files address; the state text serves as the failure
        // message.
        assertTrue(state.getText().toString(), String.valueOf(video.getVideoPath()).startsWith("http://dl.example/files/"));
    }

    /** Back from a folder the space lists its own rows again (the hidden list once took the folder's), under one 编辑. */
    @Test
    public void backFromAFolderListsTheSpace() throws Exception {
        SharedFragmentActivity activity = openSpace("spacefolder");
        VodplayFragment list = VideoTests.find(activity, VodplayFragment.class);
        // Position 1 is the box folder, after movie.mp4 at 0.
        listOf(list).performItemClick(null, 1, 1);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFolderFragment.class)) == 1);
        activity.onBackPressed();
        // Back in the space, the list counts two again, not the folder's one row.
        VideoTests.await(() -> count(list) == 2);
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Hidden menu items are ignored; the check passes only if exactly one shown item remains
        // after returning from the folder.
        assertEquals("one 编辑 in the action bar", 1, IntStream.range(0, menu.size()).filter(i -> menu.getItem(i).isVisible()).count());
        UserManager.getInstance().logout();
    }

    /** A torrent's files offer no delete or collect; 删除 on a torrent in a folder deletes it, not the folder. */
    @Test
    public void aTorrentInAFolderIsDeletedAlone() throws Exception {
        SharedFragmentActivity activity = openSpace("spacetorrent");
        listOf(VideoTests.find(activity, VodplayFragment.class)).performItemClick(null, 1, 1);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFolderFragment.class)) == 1);
        VodplayFolderFragment folder = VideoTests.find(activity, VodplayFolderFragment.class);
        // The folder's only row is the pack torrent; tapping it opens its one file, part1.mkv.
        listOf(folder).performItemClick(null, 0, 0);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayBtFragment.class)) == 1
                && listOf(VideoTests.find(activity, VodplayBtFragment.class)).getChildCount() == 1);
        View file = listOf(VideoTests.find(activity, VodplayBtFragment.class)).getChildAt(0);
        // operate_right and operate_middle_right, the delete and collect actions, are gone on a
        // torrent's file row.
        assertEquals(View.GONE, file.findViewById(R.id.operate_right).getVisibility());
        assertEquals(View.GONE, file.findViewById(R.id.operate_middle_right).getVisibility());
        activity.onBackPressed();
        VideoTests.await(() -> count(folder) == 1 && listOf(folder).getChildCount() == 1);
        listOf(folder).getChildAt(0).findViewById(R.id.operate_right).performClick();
        // The folder's empty notice shows once the torrent is deleted, so the folder itself is
        // still the open screen.
        VideoTests.await(() -> DownloadServiceRule.shows(folder.getView(), "该文件夹里没有视频"));
        UserManager.getInstance().logout();
    }

    /** 编辑 opens and closes edit mode, and the 全选 | 删除 bar shows only in it. */
    @Test
    public void editOpensAndClosesTheBar() throws Exception {
        SharedFragmentActivity activity = openSpace("spaceeditor");
        View bar = VideoTests.find(activity, VodplayFragment.class).getView().findViewById(R.id.action_view);
        // The bar starts hidden, and the same menu item toggles it on and off.
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.playrecord_edit));
        assertTrue(bar.isShown());
        shadowOf(activity).clickMenuItem(R.id.playrecord_edit);
        assertEquals(View.GONE, bar.getVisibility());
        UserManager.getInstance().logout();
    }

    /** On the offline tab 编辑 opens the offline list's edit mode. */
    @Test
    public void editOnTheOfflineTab() throws Exception {
        VideoTests.signIn("offlineeditor", "pw123456", true);
        VideoAccountEndpoints.reset();
        com.cyvolio.stub.CloudEndpoints.addTask(UserManager.getInstance().getUser().userID, "http://dl.example/files/lecture.mp4", "lecture.mp4", 4096);
        Bundle args = new Bundle();
        // Index 1 opens the screen on its offline tab, where the task added above is listed.
        args.putInt("index", 1);
        SharedFragmentActivity activity = open(args);
        OfflineFragment offline = VideoTests.find(activity, OfflineFragment.class);
        VideoTests.await(() -> count(offline) == 1);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.playrecord_edit));
        assertTrue(offline.getView().findViewById(R.id.action_view).isShown());
        UserManager.getInstance().logout();
    }
}
