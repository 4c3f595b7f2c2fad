package com.cyvolio.video.business.download.local;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.cyvolio.video.business.player.PlayerActivity;
import com.cyvolio.video.business.player.data.PlayerEpisodeFactory;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.widget.OperationView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A running local download is paused and resumed from its row in its folder's list. */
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

    /** Downloads the file, sent at the rate, as the video named name (on wifi). */
    private static void download(String file, String name, int bytesPerSecond) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        BaseDownloadUrlResponsePo.DownloadUrlPo address = new BaseDownloadUrlResponsePo.DownloadUrlPo();
        address.vod_url = DownloadEndpoints.addFile(file, new byte[800_000], bytesPerSecond);
        address.resolution_type = ResolutionType.P480.getValue();
        address.file_size = 800_000;
        DownloadVideoInfoPo video = new DownloadVideoInfoPo.DownloadUrlInfoBuidler()
                .setDownloadUrl(address).setFileName(name).build();
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        java.util.concurrent.atomic.AtomicReference<String> answer = new java.util.concurrent.atomic.AtomicReference<>("正在创建下载任务");
        // the manager makes one task at a time and refuses another meanwhile (正在创建下载任务), even a moment after
        // its answer to the last: asked again, as a user would
        waitFor(() -> {
            if (answer.compareAndSet("正在创建下载任务", null)) {
                DownloadManager.getInstance().createDownloadTask(video, new DownloadManager.CreateDownloadTaskListener(screen) {
                    @Override
                    public void onCreateResult(int code, String message) {
                        answer.set(message);
                    }
                });
            }
            return answer.get() != null && !"正在创建下载任务".equals(answer.get());
        });
    }

    /** The downloads' folder's list, once its first row shows the button. */
    private static ListView folderList(int button) throws Exception {
        Bundle folder = new Bundle();
        folder.putString("group_id", "type_" + DownloadGroupPo.TYPE_OTHER);
        SharedFragmentActivity list = VideoTests.open(DownloadTasksFragment.class, folder);
        ListView rows = (ListView) list.findViewById(R.id.lv_download_list);
        waitFor(() -> shown(rows, button) != null);
        return rows;
    }

    /** A running slow download, and its folder's list showing its row. */
    private static ListView runningDownloadsList() throws Exception {
        // a slow file, so the task is still running when its row shows
        download("slowfilm.mp4", "Film", 100_000);
        waitFor(() -> tasks().size() == 1 && state() == 1);
        return folderList(R.id.operate_pause);
    }

    /** Two finished downloads, and their folder's list showing both rows. */
    private static ListView finishedDownloadsList() throws Exception {
        download("filma.mp4", "Film A", 8_000_000);
        download("filmb.mp4", "Film B", 8_000_000);
        waitFor(() -> tasks().size() == 2 && tasks().stream().allMatch(t -> t.mTaskState == 3));
        ListView rows = folderList(R.id.operate_play);
        waitFor(() -> rows.getChildCount() == 2);
        return rows;
    }

    /** The file of the player the screen started last. */
    private static String playedFile(android.app.Activity screen) {
        Intent player = shadowOf(screen).getNextStartedActivity();
        Bundle episode = (Bundle) player.getBundleExtra(PlayerActivity.EXTRA_DATA)
                .getParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES).get(0);
        Bundle page = (Bundle) episode.getParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES).get(0);
        return ((Bundle) page.getParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.FILES).get(0))
                .getString(PlayerEpisodeFactory.EpisodeParam.FILE_PATH);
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

    /** 播放 in a finished row's operations, and a tap on the other finished row, play each downloaded file. */
    @Test
    public void finishedDownloadsPlayTheirFiles() throws Exception {
        ListView rows = finishedDownloadsList();
        android.app.Activity screen = (android.app.Activity) rows.getContext();
        rows.getChildAt(0).findViewById(R.id.operate_play).performClick();
        String first = playedFile(screen);
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        String second = playedFile(screen);
        assertNotEquals(first, second);
        for (String file : new String[] {first, second}) {
            assertEquals(800_000L, new File(file).length());
        }
        screen.finish();
    }

    /** A tap on a row's button as the row goes (the list shrank) leaves the other rows' buttons working. */
    @Test
    public void aTapOnAGoneRowLeavesTheOtherRowsWorking() throws Exception {
        ListView rows = finishedDownloadsList();
        View gone = rows.getChildAt(1).findViewById(R.id.operate_play);
        rows.getChildAt(1).findViewById(R.id.operate_delete).performClick();
        waitFor(() -> tasks().size() == 1 && rows.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        gone.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        rows.getChildAt(0).findViewById(R.id.operate_play).performClick();
        assertEquals(800_000L, new File(playedFile((android.app.Activity) rows.getContext())).length());
        ((android.app.Activity) rows.getContext()).finish();
    }

    /** Network changes coming quickly, each pausing the downloads on a thread of its own, leave the list of downloads whole. */
    @Test
    public void quickNetworkChangesLeaveTheDownloadsListed() throws Exception {
        download("filma.mp4", "Film A", 8_000_000);
        download("filmb.mp4", "Film B", 8_000_000);
        waitFor(() -> tasks().size() == 2 && tasks().stream().allMatch(t -> t.mTaskState == 3));
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // the manager the application makes at start, here on this test's application (the tests share one per process)
        java.lang.reflect.Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DownloadManager.initInstance(app);
        for (int i = 0; i < 100; i++) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(i % 2 == 0 ? null : wifi);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, tasks().size());
        }
    }

    /** A row's 播放 and 重试 show an icon over their word, as its 删除 (each showed the word alone). */
    @Test
    public void aRowsPlayAndRetryShowTheirIcons() throws Exception {
        ListView rows = finishedDownloadsList();
        for (int id : new int[] {R.id.operate_play, R.id.operate_retry}) {
            android.widget.ImageView icon = (android.widget.ImageView) ((OperationView) rows.getChildAt(0).findViewById(id)).getChildAt(0);
            assertTrue(icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() > 0);
        }
        ((android.app.Activity) rows.getContext()).finish();
    }

    /** A finished download's row shows when it finished. */
    @Test
    public void aFinishedRowShowsWhenItFinished() throws Exception {
        ListView rows = finishedDownloadsList();
        for (int i = 0; i < 2; i++) {
            String shown = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_state)).getText().toString();
            long finished = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(shown).getTime();
            assertTrue(shown, Math.abs(System.currentTimeMillis() - finished) < 120_000);
        }
        ((android.app.Activity) rows.getContext()).finish();
    }
}
