package com.cyvolio.video.business.download.local;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.download.manager.DownloadGroupPo;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.download.manager.ResolutionType;
import com.cyvolio.video.business.download.request.BaseDownloadUrlResponsePo;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.widget.OperationView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Issue 15 job 1: a running local download is paused and resumed from its row in its folder's list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTasksFragmentTest {

    @org.junit.Rule
    public final DownloadServiceRule downloads = new DownloadServiceRule();

    private static List<TaskInfo> tasks() {
        return DownloadManager.getInstance().loadLocalTasks();
    }

    private static int state() {
        return tasks().get(0).mTaskState;
    }

    /** The row's button when the row is laid out and shows it, else null. */
    private static View shown(ListView rows, int id) {
        View row = rows.getChildAt(0);
        View button = row == null ? null : row.findViewById(id);
        return button != null && button.getVisibility() == View.VISIBLE ? button : null;
    }

    /** A running slow download, and its folder's list showing its row. */
    private static ListView runningDownloadsList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        // a slow file, so the task is still running when its row shows
        BaseDownloadUrlResponsePo.DownloadUrlPo address = new BaseDownloadUrlResponsePo.DownloadUrlPo();
        address.vod_url = DownloadEndpoints.addFile("slowfilm.mp4", new byte[800_000], 100_000);
        address.resolution_type = ResolutionType.P480.getValue();
        address.file_size = 800_000;
        DownloadVideoInfoPo video = new DownloadVideoInfoPo.DownloadUrlInfoBuidler()
                .setDownloadUrl(address).setFileName("Film").build();
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DownloadManager.getInstance().createDownloadTask(video, new DownloadManager.CreateDownloadTaskListener(screen) {
            @Override
            public void onCreateResult(int code, String message) {
            }
        });
        waitFor(() -> tasks().size() == 1 && state() == 1);

        Bundle folder = new Bundle();
        folder.putString("group_id", "type_" + DownloadGroupPo.TYPE_OTHER);
        SharedFragmentActivity list = VideoTests.open(DownloadTasksFragment.class, folder);
        ListView rows = (ListView) list.findViewById(R.id.lv_download_list);
        waitFor(() -> shown(rows, R.id.operate_pause) != null);
        return rows;
    }

    @Test
    public void theRowPausesAndResumesTheDownload() throws Exception {
        ListView rows = runningDownloadsList();
        shown(rows, R.id.operate_pause).performClick();
        waitFor(() -> state() == 2 && shown(rows, R.id.operate_download) != null);
        long paused = tasks().get(0).downloadedSize;
        assertTrue(paused < 800_000);
        // the list takes no second action within half a second of one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        waitFor(() -> shown(rows, R.id.operate_download) != null);
        shown(rows, R.id.operate_download).performClick();
        waitFor(() -> state() == 3);
        assertEquals(800_000L, tasks().get(0).downloadedSize);
        // and deleted from its row (the engine keeps no task for the next test)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> shown(rows, R.id.operate_delete) != null);
        shown(rows, R.id.operate_delete).performClick();
        waitFor(() -> tasks().isEmpty());
    }

    /** At 720x1280 a download is one line; its arrow opens its operations, each with its word. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRowIsOneLineWhoseArrowOpensItsOperations() throws Exception {
        View row = runningDownloadsList().getChildAt(0);
        assertTrue(row.getHeight() < 2 * row.findViewById(R.id.iv_poster).getHeight());
        row.findViewById(R.id.expandable_toggle_button).performClick();
        OperationView pause = (OperationView) row.findViewById(R.id.operate_pause);
        assertTrue(pause.isShown());
        assertEquals("暂停", pause.getOperateText().toString());
        DownloadManager.getInstance().deleteTask(tasks().get(0).mTaskId, true);
        waitFor(() -> tasks().isEmpty());
    }
}
