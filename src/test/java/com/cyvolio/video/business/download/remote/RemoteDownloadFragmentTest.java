package com.cyvolio.video.business.download.remote;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoDownloadEndpoints;
import com.cyvolio.stub.VideoPlayEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.download.remote.data.DevicePo;
import com.cyvolio.video.business.download.remote.data.TaskPo;
import com.cyvolio.video.business.download.request.BaseDownloadUrlResponsePo;
import com.cyvolio.video.business.download.selection.DownloadSelectionActivity;
import com.cyvolio.video.business.download.selection.RemoteDevicePartPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.widget.OperationView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Remote downloads: a box is bound by its code, a video is sent to it, and its task shows in the
 * remote list, where its row pauses it on the box.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadFragmentTest {

    /** The account signed in, its box bound by its code and a video sent to the box; the account's id. */
    private static long boxWithAVideo(String account) throws Exception {
        boundBox(account);

        // a video chosen on the selection screen for the box's folder
        BaseDownloadUrlResponsePo.DownloadUrlPo url = new BaseDownloadUrlResponsePo.DownloadUrlPo();
        url.vod_url = "http://share.example/film.mp4";
        url.resolution_type = 4;
        url.file_size = 1000;
        DownloadVideoInfoPo video = new DownloadVideoInfoPo.DownloadUrlInfoBuidler().setDownloadUrl(url)
                .setFileName("Film").build();
        DevicePo box = new DevicePo();
        box.pid = "PID1";
        final int[] result = {-1};
        DownloadManager.getInstance().createDownloadTaskOnDevice(video, box, new RemoteDevicePartPo("D:/", -1),
                new DownloadManager.CreateDownloadTaskListener(null) {
                    @Override
                    public void onCreateResult(int code, String message) {
                        result[0] = code;
                    }
                });
        waitFor(() -> result[0] != -1);
        assertEquals(0, result[0]);
        return UserManager.getInstance().getUser().userID;
    }

    /** The account signed in and its box bound by its code. */
    private static void boundBox(String account) throws Exception {
        StubServer.start();
        VideoDownloadEndpoints.announceBox("K8", "PID1", "客厅盒子", "D:/", 5_000_000_000L);
        VideoTests.signIn(account, "secret", false);

        // bind by key, as the remote list's add-device dialog opens it
        Activity bind = VideoTests.open(RemoteAddDeviceByKeyFragment.class, null);
        ((EditText) bind.findViewById(R.id.et_device_key)).setText("K8");
        bind.findViewById(R.id.bt_bind_by_key).performClick();
        waitFor(bind::isFinishing);
        assertEquals(RemoteAddDeviceByKeyFragment.RESULT_DEVICE_ADDED, shadowOf(bind).getResultCode());
    }

    /** The remote list of the signed-in user's box, set up. */
    private static ActivityController<SharedFragmentActivity> remoteList() {
        return Robolectric.buildActivity(SharedFragmentActivity.class,
                SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), RemoteDownloadFragment.class, null)).setup();
    }

    @Test
    public void boundBoxGetsTheVideoAndItsRowPausesIt() throws Exception {
        long userId = boxWithAVideo("boxowner");
        JSONArray onBox = VideoDownloadEndpoints.tasks(userId, "PID1");
        assertEquals("Film(720P).mp4", onBox.getJSONObject(0).getString("name"));
        assertEquals("D:/TDDOWNLOAD", onBox.getJSONObject(0).getString("path"));

        // the remote list shows the box's task; its row pauses it
        ActivityController<SharedFragmentActivity> screen = remoteList();
        SharedFragmentActivity list = screen.get();
        ListView rows = (ListView) list.findViewById(R.id.remote_download_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
        assertEquals("Film(720P).mp4", ((TaskPo) rows.getAdapter().getItem(0)).name);
        rows.getChildAt(0).findViewById(R.id.operate_resume_pause).performClick();
        waitFor(() -> {
            try {
                return VideoDownloadEndpoints.tasks(userId, "PID1").getJSONObject(0).getInt("state") == TaskPo.STATE_CODE_PAUSING;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the list shows the task paused once the box answered
        waitFor(() -> rows.getAdapter().getCount() == 1
                && ((TaskPo) rows.getAdapter().getItem(0)).state == TaskPo.STATE_CODE_PAUSING);
        // leaving the screen stops its polling of the box
        screen.pause().stop().destroy();
    }

    /** At 720x1280 a task is one line; its arrow opens its operations, each with its word. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTaskIsOneLineWhoseArrowOpensItsOperations() throws Exception {
        boxWithAVideo("rowowner");
        ActivityController<SharedFragmentActivity> screen = remoteList();
        ListView rows = (ListView) screen.get().findViewById(R.id.remote_download_list);
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        View arrow = row.findViewById(R.id.expandable_toggle_button);
        assertTrue(row.getHeight() < 2 * arrow.getHeight());
        arrow.performClick();
        OperationView delete = (OperationView) row.findViewById(R.id.operate_delete);
        assertTrue(delete.isShown());
        assertEquals("删除", delete.getOperateText().toString());
        screen.pause().stop().destroy();
    }

    /** A task's 播放 shows an icon over its word, as its 删除 (it showed the word alone). */
    @Test
    public void aTasksPlayShowsItsIcon() throws Exception {
        boxWithAVideo("playicon");
        ActivityController<SharedFragmentActivity> screen = remoteList();
        ListView rows = (ListView) screen.get().findViewById(R.id.remote_download_list);
        waitFor(() -> rows.getChildCount() == 1);
        android.widget.ImageView icon = (android.widget.ImageView) ((OperationView) rows.getChildAt(0).findViewById(R.id.operate_play)).getChildAt(0);
        assertTrue(icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() > 0);
        screen.pause().stop().destroy();
    }

    /** A film's 下载 choosing the box: its row reads the file's size, learnt by the box (it read 0.00B/0.00B). */
    @Test
    public void aFilmSentFromItsDownloadChoiceReadsItsSize() throws Exception {
        boundBox("sizeowner");
        // the remote list shows the bound box
        ActivityController<SharedFragmentActivity> screen = remoteList();
        TextView box = (TextView) screen.get().findViewById(R.id.device_list_choose);
        waitFor(() -> box.isShown() && "客厅盒子".contentEquals(box.getText()));
        VideoPlayEndpoints.addMovie("bx1", "Box Film", "teleplay");
        VideoPlayEndpoints.markOldSearchResult("bx1", "http://page.example/bx1.html");
        VideoPlayEndpoints.addEpisode("bx1", "", "第1集", "http://page.example/bx1e1.mp4", "GBX1", "CBX1");
        VideoDownloadEndpoints.addCloudFile("http://page.example/bx1e1.mp4", "GBX1", "bx1e1.mp4", new byte[150_000], 4);
        ActivityController<DetailActivity> detailScreen = Robolectric.buildActivity(DetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("movieid", "bx1")).setup();
        DetailActivity detail = detailScreen.get();
        GridView detailEpisodes = (GridView) detail.findViewById(R.id.detail_episode_grid);
        waitFor(() -> detailEpisodes.getAdapter() != null && detailEpisodes.getAdapter().getCount() == 1);
        detail.findViewById(R.id.movie_detail_basic_download_movie).performClick();
        ActivityController<DownloadSelectionActivity> selectionScreen = Robolectric.buildActivity(
                DownloadSelectionActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        DownloadSelectionActivity selection = selectionScreen.get();

        // 下载到 the box, then the episode in 720P
        waitFor(() -> selection.findViewById(R.id.sp_storage).isShown());
        selection.findViewById(R.id.sp_storage).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor(((RadioButton) selection.findViewById(R.id.rb_720p))::isChecked);
        GridView episodes = (GridView) selection.findViewById(R.id.detail_episode_grid);
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 1);
        episodes.performItemClick(null, 0, 0);

        // back on the remote list, the box's task
        ListView rows = (ListView) screen.get().findViewById(R.id.remote_download_list);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("0.00B/146.48KB， 0.00%",
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_task_speed)).getText().toString());
        screen.pause().stop().destroy();
        selectionScreen.pause().stop().destroy();
        detailScreen.pause().stop().destroy();
    }

    /** Bound, the box shows in place of the add-device button; unbound, its name and space go and the button is back. */
    @Test
    public void theBoxOrTheAddButtonShowsByTheBinding() throws Exception {
        boxWithAVideo("unbinder");
        ActivityController<SharedFragmentActivity> screen = remoteList();
        SharedFragmentActivity list = screen.get();
        View add = list.findViewById(R.id.button_add_remote_device);
        TextView box = (TextView) list.findViewById(R.id.device_list_choose);
        waitFor(() -> box.isShown() && "客厅盒子".contentEquals(box.getText()));
        assertFalse(add.isShown());
        assertTrue(shadowOf(list).clickMenuItem(R.id.action_unbind_device));
        waitFor(add::isShown);
        assertFalse(box.isShown());
        assertFalse(list.findViewById(R.id.text_storage).isShown());
        screen.pause().stop().destroy();
    }
}
