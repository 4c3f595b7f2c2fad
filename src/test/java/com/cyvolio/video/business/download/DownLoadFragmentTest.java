package com.cyvolio.video.business.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.MainActivity;
import com.cyvolio.video.business.download.local.DownloadGroupFragment;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.download.manager.ResolutionType;
import com.cyvolio.video.business.download.request.BaseDownloadUrlResponsePo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicReference;

/** The main screen's download menu opens the download screen on its local folder list. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFragmentTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    /** The download screen, opened from the main screen's download menu. */
    private static SharedFragmentActivity openFromMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_download));
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SharedFragmentActivity.class, opened).setup().get();
    }

    /**
     * Downloads the address on wifi; size is the one the address's answer names (0: none). Waits for the answer
     * (下载成功), asking again while the manager is still making the last one (正在创建下载任务), as a user would.
     */
    private static void download(String url, long size) throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BaseDownloadUrlResponsePo.DownloadUrlPo address = new BaseDownloadUrlResponsePo.DownloadUrlPo();
        address.vod_url = url;
        address.file_size = size;
        address.resolution_type = ResolutionType.P480.getValue();
        DownloadVideoInfoPo video = new DownloadVideoInfoPo.DownloadUrlInfoBuidler().setDownloadUrl(address).setFileName("Film").build();
        AtomicReference<String> answer = new AtomicReference<>("正在创建下载任务");
        VideoTests.await(() -> {
            if (answer.compareAndSet("正在创建下载任务", null)) {
                DownloadManager.getInstance().createDownloadTask(video,
                        new DownloadManager.CreateDownloadTaskListener(Robolectric.buildActivity(Activity.class).setup().get()) {
                            @Override
                            public void onCreateResult(int code, String message) {
                                answer.set(message);
                            }
                        });
            }
            return answer.get() != null && !"正在创建下载任务".equals(answer.get());
        });
        assertEquals("下载成功", answer.get());
    }

    @Test
    public void menuOpensTheLocalFolderList() throws Exception {
        UserManager.getInstance().logout();
        SharedFragmentActivity screen = openFromMenu();
        VideoTests.await(() -> VideoTests.find(screen, DownloadGroupFragment.class) != null
                && VideoTests.find(screen, DownloadGroupFragment.class).getView() != null);
        assertSame(screen.findViewById(R.id.fl_container),
                VideoTests.find(screen, DownloadGroupFragment.class).getView().getParent());
        assertTrue(((TextView) screen.findViewById(R.id.tv_storage_info)).getText().toString().startsWith("存储空间剩余:"));
    }

    /** At 720x1280 a folder is one line: its name over its count and size, beside the picture. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFolderIsOneLineWithItsNameOverItsCount() throws Exception {
        download(DownloadEndpoints.addFile("folderfilm.mp4", new byte[1000]), 1000);
        UserManager.getInstance().logout();
        ListView folders = (ListView) openFromMenu().findViewById(R.id.lv_download_list);
        VideoTests.await(() -> folders.getChildCount() == 1);
        View row = folders.getChildAt(0);
        assertTrue(row.getHeight() < 2 * row.findViewById(R.id.iv_poster).getHeight());
        TextView name = (TextView) row.findViewById(R.id.tv_title);
        assertEquals("其他视频", name.getText().toString());
        int[] nameAt = new int[2];
        int[] countAt = new int[2];
        name.getLocationInWindow(nameAt);
        row.findViewById(R.id.tv_group_info).getLocationInWindow(countAt);
        assertTrue(nameAt[1] < countAt[1]);
    }

    /** While a download runs, its folder shows its speed and the size the engine found for it. */
    @Test
    public void aRunningDownloadsFolderShowsItsSpeedAndSize() throws Exception {
        download(DownloadEndpoints.addFile("speedfilm.mp4", new byte[800_000], 100_000), 0);
        UserManager.getInstance().logout();
        SharedFragmentActivity screen = openFromMenu();
        ListView folders = (ListView) screen.findViewById(R.id.lv_download_list);
        VideoTests.await(() -> folders.getChildCount() == 1 && ((TextView) folders.getChildAt(0)
                .findViewById(R.id.tv_speed)).getText().toString().endsWith("/s"));
        assertEquals("1个视频，共781.25KB",
                ((TextView) folders.getChildAt(0).findViewById(R.id.tv_group_info)).getText().toString());
        screen.finish();
    }

    /** One download finished and the other paused, nothing runs: the folder shows no speed. */
    @Test
    public void aFolderWhoseDownloadsStoppedShowsNoSpeed() throws Exception {
        download(DownloadEndpoints.addFile("donefilm.mp4", new byte[200_000], 100_000), 0);
        download(DownloadEndpoints.addFile("pausedfilm.mp4", new byte[4_000_000], 100_000), 0);
        UserManager.getInstance().logout();
        SharedFragmentActivity screen = openFromMenu();
        ListView shown = (ListView) screen.findViewById(R.id.lv_download_list);
        // one download at a time: the folder holds both sizes and shows a speed once the second runs, the first done
        VideoTests.await(() -> shown.getChildCount() == 1
                && "2个视频，共4.01MB".contentEquals(((TextView) shown.getChildAt(0).findViewById(R.id.tv_group_info)).getText())
                && ((TextView) shown.getChildAt(0).findViewById(R.id.tv_speed)).getText().toString().endsWith("/s"));
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_pause_all));
        // read from the engine's own list: polling the download manager's shared cache while its pause-all walks it
        // could empty the walk (the first commit's cache is cleared and refilled on each read)
        VideoTests.await(() -> service.get().getAllTasks().stream().noneMatch(t -> t.mTaskState < 2));
        screen.finish();
        ListView folders = (ListView) openFromMenu().findViewById(R.id.lv_download_list);
        VideoTests.await(() -> folders.getChildCount() == 1);
        assertEquals("", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_speed)).getText().toString());
        ((Activity) folders.getContext()).finish();
    }
}
