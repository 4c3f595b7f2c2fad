package com.cyvolio.video.business.mine.vodplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;

import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.stub.VideoDownloadEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.vodplay.po.VodplayBtPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayPo;
import com.cyvolio.video.business.player.PlayerActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: the space screen's cloud-play tab lists the user's files and torrents; a torrent opens
 * on its files, and a deleted file leaves the space.
 */
@RunWith(RobolectricTestRunner.class)
public class VodAndOfflineFragmentTest {

    private static ListView listOf(Fragment f) {
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.record_lst);
    }

    private static int count(Fragment f) {
        ListView l = listOf(f);
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount();
    }

    private static Object item(Fragment f, int position) {
        return listOf(f).getAdapter().getItem(position);
    }

    @Test
    public void listsOpensATorrentAndDeletes() throws Exception {
        VideoTests.signIn("spaceuser", "pw123456", true);
        long userId = UserManager.getInstance().getUser().userID;
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addCloudFile(userId, "movie.mp4", "URLHASH1", null, 0);
        VideoAccountEndpoints.addCloudFile(userId, "series", "URLHASH2", "ABCDEF0123", 0);
        VideoAccountEndpoints.addTorrentFile("ABCDEF0123", 0, "episode1.mkv");

        Bundle args = new Bundle();
        args.putInt("index", 0);
        SharedFragmentActivity activity = VideoTests.open(VodAndOfflineFragment.class, args);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFragment.class)) == 2);
        final VodplayFragment list = VideoTests.find(activity, VodplayFragment.class);
        assertNotNull(list);
        assertEquals(2, count(list));
        assertEquals("movie.mp4", ((VodplayPo) item(list, 0)).file_name);

        list.openItem(1);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayBtFragment.class)) == 1);
        VodplayBtFragment bt = VideoTests.find(activity, VodplayBtFragment.class);
        assertEquals("episode1.mkv", ((VodplayBtPo) item(bt, 0)).name);

        List<BasePo> delete = new ArrayList<BasePo>();
        delete.add((BasePo) item(list, 0));
        list.manager.requestDelete(delete, list.moduleId);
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
        Bundle args = new Bundle();
        args.putInt("index", 0);
        SharedFragmentActivity activity = VideoTests.open(VodAndOfflineFragment.class, args);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFragment.class)) == 1
                && listOf(VideoTests.find(activity, VodplayFragment.class)).getChildCount() == 1);
        listOf(VideoTests.find(activity, VodplayFragment.class)).getChildAt(0)
                .findViewById(R.id.operate_middle_left).performClick();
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
        Bundle args = new Bundle();
        args.putInt("index", 0);
        SharedFragmentActivity activity = VideoTests.open(VodAndOfflineFragment.class, args);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFragment.class)) == 1);
        listOf(VideoTests.find(activity, VodplayFragment.class)).performItemClick(null, 0, 0);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayBtFragment.class)) == 1);
        listOf(VideoTests.find(activity, VodplayBtFragment.class)).performItemClick(null, 0, 0);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.player_video_view));
        TextView state = (TextView) player.findViewById(R.id.player_state_text);
        VideoTests.await(() -> video.getVideoPath() != null || state.getText().toString().contains("失败"));
        UserManager.getInstance().logout();
        assertTrue(state.getText().toString(), String.valueOf(video.getVideoPath()).startsWith("http://dl.example/files/"));
    }
}
