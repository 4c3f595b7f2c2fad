/*
 * Tests CloudListBTFileActivity, the screen that lists one BT entry's files, as a signed-in user
 * with the download service running. Most tests open it through open(), which builds the intent
 * the cloud-play list uses; one reaches it through the offline list in MainTabActivity. Each waits
 * until the adapter has the expected rows and isLoading is false. download() taps a row's download
 * action and confirms the dialog. The resulting tasks are read back from the service and their
 * files compared byte by byte. Every test must set screen, because tearDown shuts it down.
 */
package com.cyvolio.cloud.cloudlist;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.resource.MyShareTest;
import com.cyvolio.cloud.frame.FrameSection;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.cloud.RefreshState;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianUtil;
import com.cyvolio.stub.CloudEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudListBTFileActivityTest {

    @Rule
    public final SignInRule signIn = new SignInRule("demo", "demo123");
    /**
     * Runs the download service for each test; service.get() gives access to its task list.
     */
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    /**
     * The screen under test, set by open() or by the offline test, and taken through pause, stop
     * and destroy in tearDown.
     */
    private ActivityController<CloudListBTFileActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Clears the cloud side before each test so files and task counts start empty.
        CloudEndpoints.reset();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    @Test
    public void btEntryOfTheCloudListShowsItsFilesAndPlaysAVideo() throws Exception {
        long user = LoginManager.getInstance().getUserId();
        String bt = "bt://0123456789abcdef0123456789abcdef01234567";
        CloudEndpoints.addBtFile(user, bt, 0, "part1.mkv", 700);
        CloudEndpoints.addBtFile(user, bt, 1, "readme.txt", 1);
        CloudListBTFileActivity a = open(bt);
        // Two rows and isLoading false mean the file list has finished loading.
        await(() -> a.adapter.getCount() == 2 && !a.isLoading);
        assertEquals(2, a.adapter.getCount());

        ListView rows = a.listView.getRefreshableView();
        // cloud_item_empty_view is the row's action view, the same one download() clicks.
        a.adapter.getView(0, null, rows).findViewById(R.id.cloud_item_empty_view).performClick();
        List<ActivityController<?>> opened = new ArrayList<>();
        // plays fills opened with the controllers it started; the first one carries the player's
        // MediaItem.
        assertTrue(MyShareTest.plays(a, opened)); // it was handed the entry's bt:// address and read 该视频无法播放
        MediaItem item = (MediaItem) opened.get(0).get().getIntent().getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM);
        assertEquals("part1.mkv", item.getCurEpisode().title);
        // The player's controller is shut down here, since tearDown only handles screen.
        opened.get(0).pause().stop().destroy();
    }

    /** 下载 of two files of one BT entry: each is its own task of its own bytes (the second offered the first's task, both on the entry's bt:// address); the entry is on the cloud-play list alone. */
    @Test
    public void eachFileDownloadsItsOwnBytes() throws Exception {
        String hash = "fedcba9876543210fedcba9876543210fedcba98";
        for (int i = 0; i < 2; i++) {
            // Two 2048-byte text files under one entry, at indexes 0 and 1.
            CloudEndpoints.addBtFile(LoginManager.getInstance().getUserId(), "bt://" + hash, i, "part" + i + ".txt", 2048);
        }
        CloudListBTFileActivity a = open("bt://" + hash);
        await(() -> a.adapter.getCount() == 2 && !a.isLoading);
        for (int i = 0; i < 2; i++) {
            // The count is copied into a final local so the lambda below can use it.
            int tasks = i + 1;
            download(a, i);
            // Each confirmed download adds exactly one task: 1 after the first file, 2 after the
            // second.
            await(() -> service.get().getAllTasks().size() == tasks);
        }
        // The files are read only after every task has reached state 3.
        await(() -> service.get().getAllTasks().stream().allMatch(t -> t.mTaskState == 3));
        for (TaskInfo task : service.get().getAllTasks()) {
            assertTrue(task.mFileName.matches("part[01].txt"));
            // Each downloaded file must hold 2048 zero bytes under its own name.
            assertArrayEquals(new byte[2048], Files.readAllBytes(new File(task.mFilePath, task.mFileName).toPath()));
        }
    }

    /** A file's 下载 tapped a second time offers its task in the download list (it only told 任务已存在). */
    @Test
    public void downloadingAFileTwiceOffersItsTask() throws Exception {
        String hash = "89abcdef0123456789abcdef0123456789abcdef";
        CloudEndpoints.addBtFile(LoginManager.getInstance().getUserId(), "bt://" + hash, 0, "notes.txt", 1);
        CloudListBTFileActivity a = open("bt://" + hash);
        await(() -> a.adapter.getCount() == 1 && !a.isLoading);
        // The same row is downloaded twice, and the task count stays at 1 after each.
        for (int time = 0; time < 2; time++) {
            download(a, 0);
            await(() -> service.get().getAllTasks().size() == 1);
        }
        // The last dialog is remembered, then the wait looks for a newer one: the offer comes
        // after the confirm.
        AlertDialog confirmed = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirmed);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("这个任务已在下载列表中", shadowOf(offer).getMessage().toString());
        // Clears earlier starts so the next started activity is the one opened by the offer's
        // button.
        shadowOf(a).clearNextStartedActivities();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work, so the activity start caused by the click gets
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), list.getComponent().getClassName());
        // The download list is opened focused on the existing task, by its id in focus_taskid.
        assertEquals(service.get().getAllTasks().get(0).mTaskId, list.getIntExtra("focus_taskid", -1));
    }

    /** 云端 -> 离线空间 -> a BT task of three files -> 下载 of one: a task of that file's copy (it made none: the files had no address). */
    @Test
    public void anOfflineBtFileDownloadsItsCopy() throws Exception {
        long user = LoginManager.getInstance().getUserId();
        File torrent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "show.torrent");
        // A bencoded torrent of three files of 700, 9 and 5 bytes, encoded as ISO-8859-1 so that
        // each character is written as one byte.
        Files.write(torrent.toPath(), ("d4:infod5:filesld6:lengthi700e4:pathl5:a.mkveed6:lengthi9e4:pathl5:b.txteed"
                + "6:lengthi5e4:pathl5:c.txteee4:name4:showee").getBytes("ISO-8859-1"));
        // The offline client is given the user and session before the task is created.
        XLLixianUtil.getInstance().setUserInfo(user, LoginManager.getInstance().getSessionId());
        XLLixianUtil.getInstance().createLixianBtTask(torrent.getPath(), "show", null, null, null, new XLLixianListener());
        // Waits until the cloud side holds the one task just created.
        await(() -> CloudEndpoints.taskCount(user) == 1);
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainTabActivity.class).putExtra(MainTabActivity.EXTRA_TAB, FrameSection.CLOUD.getName())).setup().get();
        // Switches the cloud tab to the offline list.
        home.findViewById(R.id.cloud_lixian_text).performClick();
        CloudLixianList list = home.findViewById(R.id.cloud_lixian_list);
        await(() -> list.showingTasks.size() == 1 && list.refreshState == RefreshState.idle);
        list.adapter.getView(0, null, list.listView.getRefreshableView()).findViewById(R.id.cloud_item_empty_view).performClick();
        // The tapped row started CloudListBTFileActivity from home; that intent builds screen
        // here, so tearDown closes it.
        screen = Robolectric.buildActivity(CloudListBTFileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        CloudListBTFileActivity a = screen.get();
        await(() -> a.adapter.getCount() == 3 && !a.isLoading);
        // Row 1 is the second file, b.txt, which is 9 bytes long.
        download(a, 1);
        await(() -> service.get().getAllTasks().size() == 1 && service.get().getAllTasks().get(0).mTaskState == 3);
        TaskInfo task = service.get().getAllTasks().get(0);
        assertEquals("b.txt", task.mFileName);
        assertArrayEquals(new byte[9], Files.readAllBytes(new File(task.mFilePath, task.mFileName).toPath()));
    }

    /** The row's 下载, confirmed (on a mobile network the download is confirmed first). */
    private static void download(CloudListBTFileActivity a, int row) {
        // Remembering the current dialog lets the wait spot the new confirm dialog even when an
        // older one still exists.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.adapter.getView(row, null, a.listView.getRefreshableView()).findViewById(R.id.cloud_item_empty_view).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The BT entry's file list, as the cloud-play list opens it. */
    private CloudListBTFileActivity open(String bt) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudListBTFileActivity.class)
                .putExtra(CloudVodList.EXTRA_BT_SOURCE, CloudVodList.BT_SOURCE_VOD)
                .putExtra(CloudVodList.EXTRA_BT_URL, bt).putExtra(CloudVodList.EXTRA_BT_TITLE, "season");
        screen = Robolectric.buildActivity(CloudListBTFileActivity.class, open).setup();
        return screen.get();
    }
}
