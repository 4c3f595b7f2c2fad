/*
 * Robolectric tests that drive BtFileExplorerActivity against the download service provided by
 * DownloadServiceRule. Each test gets a torrent in one of three ways: bencoded bytes written to
 * external storage, a magnet link, or a link served by DownloadEndpoints. It opens the explorer
 * with that path in EXTRA_KEY_NAME_SEEDPATH and polls with waitFor until the screen has loaded its
 * files. It then presses downloadRl, confirms the mobile-data dialog when one is shown, and polls
 * the service's task list until state 3 before checking files on disk. Some tests then open
 * DownloadListActivity or TaskDetailActivity on the result and check its rows.
 */
package com.cyvolio.cloud.task.create;

import static com.cyvolio.cloud.task.DownloadListActivityTest.row;
import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static com.cyvolio.cloud.task.DownloadServiceRule.shows;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.task.TaskDetailActivity;
import com.cyvolio.cloud.task.util.TaskUtils;
import com.cyvolio.stub.DownloadEndpoints;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A torrent (from a magnet link) opens in the BT file explorer, its download button makes the BT task, named and opened as its file. */
@RunWith(RobolectricTestRunner.class)
public class BtFileExplorerActivityTest {

    /**
     * Gives each test the download service through get(); waitFor, imported from the same rule, is
     * given a condition and is used throughout to wait until it holds.
     */
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Test
    public void aTorrentsFilesShowAndDownloadMakesTheBtTask() {
        // Callbacks go through a handler on the main looper, so Robolectric delivers them on the
        // main thread when that looper is idled or polled.
        Handler handler = new Handler(Looper.getMainLooper());
        // A magnet link becomes a URL task whose file is a torrent; dn=Show.mkv and xl=300000 give
        // the content name and the 300000-byte length that the BT task's file is checked against
        // below.
        service.get().createUrlTask(null,
                "magnet:?xt=urn:btih:89ABCDEF0123456789ABCDEF0123456789ABCDEF&dn=Show.mkv&xl=300000",
                0, null, null, false, 3, null, 0, null, handler);
        // The torrent's path is read only once its task reaches state 3, which these tests take as
        // finished.
        waitFor(() -> !service.get().getAllTasks().isEmpty()
                && service.get().getAllTasks().get(0).mTaskState == 3);
        TaskInfo torrent = service.get().getAllTasks().get(0);
        // mFilePath is the task's folder and mFileName its file, so joined they give the torrent
        // file the explorer is pointed at.
        String path = new File(torrent.mFilePath, torrent.mFileName).getPath();

        Intent intent = new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, path);
        // setup() runs the activity through create, start and resume; the explorer then loads the
        // torrent in the background, so the next lines wait for its rows.
        ActivityController<BtFileExplorerActivity> controller = Robolectric.buildActivity(BtFileExplorerActivity.class, intent).setup();
        BtFileExplorerActivity activity = controller.get();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Show.mkv"));
        // The download button acts on mSelected, so the click waits until the load has filled it.
        waitFor(() -> !activity.mSelected.isEmpty());

        activity.findViewById(R.id.downloadRl).performClick();
        // Idling the main looper lets the click's confirmation dialog be posted and shown before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's network is mobile data: the download asks first
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // mTaskType 1 marks the BT task made from the torrent, as opposed to the URL task that
        // fetched the torrent itself.
        waitFor(() -> service.get().getAllTasks().stream().anyMatch(t -> t.mTaskType == 1 && t.mTaskState == 3));
        // Builds id/type/state/name for every task so that a failed assertion shows the whole task
        // list, with the latest toast and dialog appended.
        StringBuilder seen = new StringBuilder();
        for (TaskInfo t : service.get().getAllTasks()) {
            seen.append(t.mTaskId).append('/').append(t.mTaskType).append('/').append(t.mTaskState).append('/').append(t.mFileName).append(' ');
        }
        assertTrue(seen + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog(),
                service.get().getAllTasks().stream().anyMatch(t -> t.mTaskType == 1 && t.mTaskState == 3));
        TaskInfo bt = service.get().getAllTasks().stream().filter(t -> t.mTaskType == 1).findFirst().get();
        // 300000 is the xl value from the magnet link.
        assertTrue(new File(bt.mFilePath, "Show.mkv").length() == 300000L);
        // The explorer is torn down before the download list is built, so only one of these
        // screens is live at a time.
        controller.pause().stop().destroy();

        // its finished row is the file, found, and its button plays it
        Intent finished = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 1).putExtra("finish_or", false);
        // switch_which 1 opens the list on its finished rows, and focus_taskid -1 focuses no
        // particular task.
        ActivityController<DownloadListActivity> list = Robolectric.buildActivity(DownloadListActivity.class, finished).setup();
        View root = list.get().getWindow().getDecorView();
        waitFor(() -> row(root, "Show.mkv") != null);
        // The Show.mkv row must not carry the file-missing text, so the list found the file on
        // disk.
        assertNull(find(row(root, "Show.mkv"), list.get().getString(R.string.task_row_file_missing)));
        // 打开 is the open button's text on the torrent's own finished row.
        assertNotNull(find(row(root, torrent.mFileName), "打开")); // the torrent's own row, finished, opens it
        // Earlier started activities are cleared, so the next one read is the activity started by
        // this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(root, "Show.mkv").findViewById(R.id.task_progress_center_container).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The play intent's data path must be the downloaded file itself.
        assertEquals(new File(bt.mFilePath, "Show.mkv").getPath(), play.getData().getPath());
        list.pause().stop().destroy();
    }

    /** A torrent named otherwise than its folder (四季二.torrent holding 四季): the task takes the folder's name, a free one beside an earlier 四季. */
    @Test
    public void aTorrentsTaskIsNamedAsItsContent() throws Exception {
        // Both torrents hold a folder named 四季 with 春/雨.txt and 夏.txt; the earlier one gets sizes
        // 3 and 5 and the second gets 7 and 9 (rain and rain + 2).
        File earlier = new File(Environment.getExternalStorageDirectory(), "甲/四季.torrent");
        File torrent = new File(Environment.getExternalStorageDirectory(), "乙/四季二.torrent");
        for (File f : new File[] { earlier, torrent }) {
            int rain = f == earlier ? 3 : 7;
            f.getParentFile().mkdirs();
            // Bencode string lengths count UTF-8 bytes: 3:春 is one three-byte character, 7:雨.txt
            // is 3 + 4 bytes, and 6:四季 is two characters.
            Files.write(f.toPath(), ("d4:infod5:filesld6:lengthi" + rain + "e4:pathl3:春7:雨.txteed6:lengthi" + (rain + 2)
                    + "e4:pathl7:夏.txteee4:name6:四季ee").getBytes(StandardCharsets.UTF_8));
        }
        // Indices {0, 1} pick both files of the earlier torrent, so its finished task occupies the
        // name 四季 in the download folder.
        service.get().createBtTask(earlier.getPath(), "四季", new int[] {0, 1}, false, 1, new Handler(Looper.getMainLooper()));
        BtFileExplorerActivity explorer = Robolectric.buildActivity(BtFileExplorerActivity.class,
                new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, torrent.getPath())).setup().get();
        waitFor(() -> shows(explorer.getWindow().getDecorView(), "夏.txt"));
        // right_btn is the 全选 (select-all) button, as the select-all test below uses it.
        explorer.findViewById(R.id.right_btn).performClick();
        explorer.findViewById(R.id.downloadRl).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the earlier task and the new one must finish before their names and folders are
        // compared.
        waitFor(() -> service.get().getAllTasks().size() == 2 && service.get().getAllTasks().stream().allMatch(t -> t.mTaskState == 3));
        // The new task's size is 7 + 9 = 16, while the earlier task's is 3 + 5 = 8, so the size
        // alone picks it out.
        TaskInfo bt = service.get().getAllTasks().stream().filter(t -> t.mFileSize == 16).findFirst().get();
        // 四季 is already taken by the earlier task, so the new task takes 四季(1).
        assertEquals("四季(1)", bt.mFileName);
        assertTrue(TaskUtils.isTaskDirExists(bt));
        // 9 bytes is the new torrent's 夏.txt, written under 四季(1); the earlier task's 5-byte 夏.txt
        // stays under 四季, as the next check shows.
        assertEquals(9, new File(bt.mFilePath, "四季(1)/夏.txt").length());
        assertEquals(5, new File(bt.mFilePath, "四季/夏.txt").length());

        // a content name whose bytes are no UTF-8 (..<an overlong four-byte />..<an overlong three-byte />x.mp) reads them one by one (the
        // three-byte one read /, a file a folder up), and its task writes its file under that name (it wrote the raw bytes, found by none)
        File odd = new File(Environment.getExternalStorageDirectory(), "丙/odd.torrent");
        odd.getParentFile().mkdirs();
        // Under ISO-8859-1 each of these 15 chars is written as one byte, matching the 15: length
        // prefix in the bencoded name.
        String oddName = "..\u00F0\u0080\u0080\u00AF..\u00E0\u0080\u00AFx.mp";
        Files.write(odd.toPath(), ("d4:infod6:lengthi5e4:name15:" + oddName + "ee").getBytes(StandardCharsets.ISO_8859_1));
        BtFileExplorerActivity oddScreen = Robolectric.buildActivity(BtFileExplorerActivity.class,
                new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, odd.getPath())).setup().get();
        // The explorer must show the name exactly as those single-byte chars and must have
        // selected the file before the click.
        waitFor(() -> shows(oddScreen.getWindow().getDecorView(), oddName) && !oddScreen.mSelected.isEmpty());
        oddScreen.findViewById(R.id.downloadRl).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> service.get().getAllTasks().stream().anyMatch(t -> t.mFileSize == 5 && t.mTaskState == 3));
        // bt.mFilePath is the download folder shared with the earlier tasks; the 5-byte file must
        // sit directly in it under the odd name.
        assertEquals(5, new File(bt.mFilePath, oddName).length());
    }

    /** A finished three-file task whose 渔村/船/桨.bin was deleted: the screen lists that file alone, and 下载 fetches it again. */
    @Test
    public void aDeletedFileOfAFinishedTaskIsFetchedAgain() throws Exception {
        File torrent = new File(Environment.getExternalStorageDirectory(), "渔港/渔村.torrent");
        torrent.getParentFile().mkdirs();
        // Three files: 网.bin 20000 bytes, 船/桨.bin 30000 and 船/帆.bin 10000; 桨.bin is the second
        // entry.
        Files.write(torrent.toPath(), ("d4:infod5:filesld6:lengthi20000e4:pathl7:网.bineed6:lengthi30000e4:pathl3:船7:桨.bineed"
                + "6:lengthi10000e4:pathl3:船7:帆.bineee4:name6:渔村ee").getBytes(StandardCharsets.UTF_8));
        // All three indices are downloaded, so the task finishes with every file present before
        // one is deleted.
        service.get().createBtTask(torrent.getPath(), "渔村", new int[] {0, 1, 2}, false, 1, new Handler(Looper.getMainLooper()));
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 3);
        File oar = new File(service.get().getAllTasks().get(0).mFilePath, "渔村/船/桨.bin");
        // Only 桨.bin is removed; the task itself still reads finished.
        assertTrue(oar.delete());
        ActivityController<BtFileExplorerActivity> controller = Robolectric.buildActivity(BtFileExplorerActivity.class,
                new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, torrent.getPath())).setup();
        View screen = controller.get().getWindow().getDecorView();
        try {
            // 下载(1) shows that only the deleted file is listed and selected.
            waitFor(() -> shows(screen, "桨.bin") && shows(screen, "下载(1)"));
            controller.get().findViewById(R.id.downloadRl).performClick();
            // No confirmation is clicked here, since the task already exists: the test waits for
            // the explorer to finish and for 桨.bin to reach its 30000 bytes again.
            waitFor(() -> controller.get().isFinishing() && oar.length() == 30000);
        } finally {
            controller.pause().stop().destroy(); // the screen's task is shared by its instances till then
        }
    }

    /** 贝.bin of 海湾 written whole and 浪.bin part-done, both deleted while the task runs: each is fetched anew, and the task finishes with both files (it read finished at once, or without 贝.bin). */
    @Test
    public void filesDeletedWhileTheirTaskRunsAreFetchedAnew() throws Exception {
        File torrent = new File(Environment.getExternalStorageDirectory(), "湾/海湾.torrent");
        torrent.getParentFile().mkdirs();
        // Two files: 贝.bin with 100000 bytes and 浪.bin with 4000000 bytes, the second large enough
        // to be caught part-written.
        Files.write(torrent.toPath(), ("d4:infod5:filesld6:lengthi100000e4:pathl7:贝.bineed6:lengthi4000000e4:pathl7:浪.bineee"
                + "4:name6:海湾ee").getBytes(StandardCharsets.UTF_8));
        ActivityController<BtFileExplorerActivity> screen = Robolectric.buildActivity(BtFileExplorerActivity.class,
                new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, torrent.getPath())).setup();
        try {
            // 下载(2) means both files are loaded and selected.
            waitFor(() -> shows(screen.get().getWindow().getDecorView(), "下载(2)"));
            screen.get().findViewById(R.id.downloadRl).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> !service.get().getAllTasks().isEmpty());
            File folder = new File(service.get().getAllTasks().get(0).mFilePath, "海湾");
            // 浪.bin having some bytes marks the moment when the task is mid-run.
            waitFor(() -> new File(folder, "浪.bin").length() > 0);
            // Both files are deleted while the task still runs.
            assertTrue(new File(folder, "贝.bin").delete() && new File(folder, "浪.bin").delete());
            // Index 0 is the only task in this test.
            waitFor(() -> service.get().getAllTasks().get(0).mTaskState == 3);
            assertEquals(100000, new File(folder, "贝.bin").length());
            assertEquals(4000000, new File(folder, "浪.bin").length());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** 全选 tapped while a second torrent (冬.torrent after 秋.torrent) loads: 冬's two files read 下载(2) (the load filled the lists under the tap: 下载(4)). */
    @Test
    public void selectAllWhileATorrentLoadsKeepsItsCount() throws Exception {
        // Two torrents that differ only in their content name, 秋 or 冬, each holding a.bin with
        // 3000 bytes and b.bin with 4000 bytes.
        File[] torrents = new File[2];
        for (int t = 0; t < 2; t++) {
            String name = t == 0 ? "秋" : "冬";
            torrents[t] = new File(Environment.getExternalStorageDirectory(), "季/" + name + ".torrent");
            torrents[t].getParentFile().mkdirs();
            Files.write(torrents[t].toPath(), ("d4:infod5:filesld6:lengthi3000e4:pathl5:a.bineed6:lengthi4000e4:pathl5:b.bineee"
                    + "4:name3:" + name + "ee").getBytes(StandardCharsets.UTF_8));
        }
        ActivityController<BtFileExplorerActivity> controller = Robolectric.buildActivity(BtFileExplorerActivity.class,
                new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, torrents[0].getPath())).setup();
        View screen = controller.get().getWindow().getDecorView();
        // The first torrent's load has finished before the executor is replaced.
        waitFor(() -> shows(screen, "下载(2)"));
        java.util.List<Runnable> loads = new java.util.ArrayList<>();
        // AsyncTask work is now queued in loads instead of being run, so the test decides when the
        // second load executes relative to the tap.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // Delivers the second torrent to the same activity instance; its load is queued rather
        // than run.
        controller.newIntent(new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, torrents[1].getPath()));
        loads.remove(0).run(); // the load reads the torrent before the screen takes the tap
        controller.get().findViewById(R.id.right_btn).performClick();
        // Runs what the load and the tap posted to the main looper before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 冬 has two files, so the count reads 下载(2) and not 下载(4).
        assertEquals("下载(2)", ((android.widget.TextView) controller.get().findViewById(R.id.downloadtext)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aMagnetsBtTaskRowShowsItFinished() {
        // The magnet gives a 120000-byte Tiny.mkv, the same path as the first test but with a
        // smaller file.
        service.get().createUrlTask(null, "magnet:?xt=urn:btih:69ABCDEF0123456789ABCDEF0123456789ABCDEF&dn=Tiny.mkv&xl=120000",
                0, null, null, false, 3, null, 0, null, new Handler(Looper.getMainLooper()));
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 3);
        TaskInfo torrent = service.get().getAllTasks().get(0);
        Intent intent = new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, new File(torrent.mFilePath, torrent.mFileName).getPath());
        BtFileExplorerActivity explorer = Robolectric.buildActivity(BtFileExplorerActivity.class, intent).setup().get();
        // The click waits until the explorer has selected the torrent's files.
        waitFor(() -> !explorer.mSelected.isEmpty());
        explorer.findViewById(R.id.downloadRl).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        // the explorer opens the list on the new task; the list hears of its finish, and no row reads 正在校验
        Intent[] started = new Intent[1];
        // The intent is stored in an array because the lambda can only assign through an
        // effectively final reference; waitFor retries until the explorer has started an activity.
        waitFor(() -> (started[0] = shadowOf(explorer).getNextStartedActivity()) != null);
        // The list is built from the intent the explorer started, so it opens on the new task.
        ActivityController<DownloadListActivity> list = Robolectric.buildActivity(DownloadListActivity.class, started[0]).setup();
        View root = list.get().getWindow().getDecorView();
        // 播放 (play) appears on the row once the list shows the task as finished.
        waitFor(() -> shows(root, "播放"));
        // The row must not read the checking text once the task has finished.
        assertNull(find(root, list.get().getString(R.string.task_row_checking)));
        list.pause().stop().destroy();
    }

    @Test
    public void aOneFileTorrentFromALinkIsFoundAndOpenedByItsRow() {
        // The one-file torrent's name 🌊 潮声.mp4 is 4 + 1 + 6 + 4 = 15 UTF-8 bytes, matching its 15:
        // prefix; addFile returns a link that serves these bytes.
        String link = DownloadEndpoints.addFile("moonrise-sonata.torrent",
                "d4:infod6:lengthi90000e4:name15:🌊 潮声.mp4ee".getBytes(StandardCharsets.UTF_8));
        service.get().createUrlTask(null, link, 0, null, null, false, 3, null, 0, null, new Handler(Looper.getMainLooper()));
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 3);
        Intent finished = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 1).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> list = Robolectric.buildActivity(DownloadListActivity.class, finished).setup();
        View root = list.get().getWindow().getDecorView();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The torrent task's row is named after the link's last part.
        waitFor(() -> row(root, "moonrise-sonata.torrent") != null);
        // Tapping the finished torrent row's center button starts the explorer, which is built
        // from that started intent.
        row(root, "moonrise-sonata.torrent").findViewById(R.id.task_progress_center_container).performClick();
        BtFileExplorerActivity explorer = Robolectric.buildActivity(BtFileExplorerActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        waitFor(() -> !explorer.mSelected.isEmpty());
        explorer.findViewById(R.id.downloadRl).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> service.get().getAllTasks().stream().anyMatch(t -> t.mTaskType == 1 && t.mTaskState == 3));
        TaskInfo bt = service.get().getAllTasks().stream().filter(t -> t.mTaskType == 1).findFirst().get();

        // the task takes its one file's name (a four-byte character in it read ð 潮声.); its row finds the file and opens it with the player
        waitFor(() -> row(root, "🌊 潮声.mp4") != null);
        assertNull(find(row(root, "🌊 潮声.mp4"), list.get().getString(R.string.task_row_file_missing)));
        // Earlier started activities are cleared, so the next one read is the player started by
        // the tap.
        app.clearNextStartedActivities();
        row(root, "🌊 潮声.mp4").findViewById(R.id.task_progress_center_container).performClick();
        assertEquals(new File(bt.mFilePath, "🌊 潮声.mp4").getPath(), app.getNextStartedActivity().getData().getPath());
        list.pause().stop().destroy();
    }

    /** A finished BT task whose files were deleted (北/群岛志.torrent: 群岛 with 岛一.txt and 岛二/礁.bin): the torrent's 下载 fetches them again (it did nothing). */
    @Test
    public void aFinishedTasksDeletedFilesAreFetchedAgain() throws Exception {
        File torrent = new File(Environment.getExternalStorageDirectory(), "北/群岛志.torrent");
        torrent.getParentFile().mkdirs();
        // 10:岛一.txt is 6 + 4 bytes; the second file sits in the subfolder 岛二.
        Files.write(torrent.toPath(), ("d4:infod5:filesld6:lengthi20000e4:pathl10:岛一.txteed6:lengthi30000e4:pathl6:岛二7:礁.bin"
                + "eee4:name6:群岛ee").getBytes(StandardCharsets.UTF_8));
        service.get().createBtTask(torrent.getPath(), "群岛", new int[] {0, 1}, false, 1, new Handler(Looper.getMainLooper()));
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 3);
        File folder = new File(service.get().getAllTasks().get(0).mFilePath, "群岛");
        // Reverse order visits children before their parents, so each folder is already empty when
        // it is deleted, ending with 群岛 itself.
        Files.walk(folder.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());

        ActivityController<BtFileExplorerActivity> screen = Robolectric.buildActivity(BtFileExplorerActivity.class,
                new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, torrent.getPath())).setup();
        BtFileExplorerActivity explorer = screen.get();
        // 下载(2) shows that both deleted files are listed and selected.
        waitFor(() -> shows(explorer.getWindow().getDecorView(), "下载(2)"));
        explorer.findViewById(R.id.downloadRl).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // the task is made anew, asking first as a new one
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The same task at index 0 must reach state 3 with 礁.bin rewritten to its 30000 bytes.
        waitFor(() -> new File(folder, "岛二/礁.bin").length() == 30000 && service.get().getAllTasks().get(0).mTaskState == 3);
        assertEquals(20000, new File(folder, "岛一.txt").length());

        // the screen opens the list on the task, its row named 群岛 and its files found
        Intent[] started = new Intent[1];
        // The explorer opens the list on the remade task; its intent is captured before the
        // explorer is destroyed.
        waitFor(() -> (started[0] = shadowOf(explorer).getNextStartedActivity()) != null);
        screen.pause().stop().destroy();
        ActivityController<DownloadListActivity> list = Robolectric.buildActivity(DownloadListActivity.class, started[0]).setup();
        View root = list.get().getWindow().getDecorView();
        waitFor(() -> row(root, "群岛") != null);
        // The row named 群岛 must not carry the file-missing text.
        assertNull(find(row(root, "群岛"), list.get().getString(R.string.task_row_file_missing)));
        list.pause().stop().destroy();
    }

    /** A finished task whose files were all deleted, its folders left (沙洲: 岸/贝壳.bin and 风声.txt): 下载 fetches both again (the task stayed finished with nothing). */
    @Test
    public void aFinishedTasksFilesDeletedFromItsFoldersAreFetchedAgain() throws Exception {
        File torrent = new File(Environment.getExternalStorageDirectory(), "海边/沙洲.torrent");
        torrent.getParentFile().mkdirs();
        // 贝壳.bin (10 bytes of name) sits in the subfolder 岸, and 风声.txt sits at the top of 沙洲.
        Files.write(torrent.toPath(), ("d4:infod5:filesld6:lengthi9000e4:pathl3:岸10:贝壳.bineed6:lengthi3000e4:pathl10:风声.txt"
                + "eee4:name6:沙洲ee").getBytes(StandardCharsets.UTF_8));
        service.get().createBtTask(torrent.getPath(), "沙洲", new int[] {0, 1}, false, 1, new Handler(Looper.getMainLooper()));
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 3);
        File shell = new File(service.get().getAllTasks().get(0).mFilePath, "沙洲/岸/贝壳.bin");
        File wind = new File(service.get().getAllTasks().get(0).mFilePath, "沙洲/风声.txt");
        // Only the files are deleted; the 沙洲 and 岸 folders remain.
        assertTrue(shell.delete() && wind.delete());
        ActivityController<BtFileExplorerActivity> controller = Robolectric.buildActivity(BtFileExplorerActivity.class,
                new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, torrent.getPath())).setup();
        View screen = controller.get().getWindow().getDecorView();
        try {
            waitFor(() -> shows(screen, "风声.txt"));
            // 全选 is tapped after the list shows, and 下载(2) confirms that both files are selected.
            controller.get().findViewById(R.id.right_btn).performClick();
            waitFor(() -> shows(screen, "下载(2)"));
            controller.get().findViewById(R.id.downloadRl).performClick();
            // No confirmation is clicked; the explorer finishes and both files regain their sizes,
            // 9000 and 3000.
            waitFor(() -> controller.get().isFinishing() && shell.length() == 9000 && wind.length() == 3000);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A task waiting its turn (湖: 鱼.bin and 虾.bin, one download at once): 下载详情 -> ⋮ -> 添加文件 -> 蟹.bin adds it, the two kept (the task was made again with 蟹.bin alone). */
    @Test
    public void aWaitingTaskKeepsItsFilesWhenOneIsAdded() throws Exception {
        // One running task at a time, so the BT task made after the URL task has to wait.
        service.get().getEngine().setMaxTaskCount(1);
        // The URL task takes the single slot first, so the BT task created next has to wait.
        service.get().createUrlTask(null, DownloadEndpoints.addFile("慢.mp4", new byte[600_000], 20_000), 0, null, null,
                false, 3, null, 0, null, new Handler(Looper.getMainLooper()));
        File torrent = new File(Environment.getExternalStorageDirectory(), "湖泊/湖泊志.torrent");
        torrent.getParentFile().mkdirs();
        Files.write(torrent.toPath(), ("d4:infod5:filesld6:lengthi30000e4:pathl7:鱼.bineed6:lengthi20000e4:pathl7:虾.bineed"
                + "6:lengthi10000e4:pathl7:蟹.bineee4:name3:湖ee").getBytes(StandardCharsets.UTF_8));
        // Only 鱼.bin and 虾.bin (indices 0 and 1) are chosen; 蟹.bin, index 2, is left for the add
        // step.
        service.get().createBtTask(torrent.getPath(), "湖", new int[] {0, 1}, false, 1, new Handler(Looper.getMainLooper()));
        // State 0 is taken here as the BT task waiting its turn.
        waitFor(() -> service.get().getAllTasks().stream().anyMatch(t -> t.mTaskType == 1 && t.mTaskState == 0));
        int lake = service.get().getAllTasks().stream().filter(t -> t.mTaskType == 1).findFirst().get().mTaskId;
        ActivityController<TaskDetailActivity> detail = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("task_id", lake)).setup();
        // header_icon opens the detail screen's popup, and its first item starts the explorer for
        // adding files.
        detail.get().findViewById(R.id.header_icon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.task_detail_more_item_1).performClick();
        ActivityController<BtFileExplorerActivity> add = Robolectric.buildActivity(BtFileExplorerActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup();
        // Only 蟹.bin is offered and selected, so the count reads 下载(1).
        waitFor(() -> shows(add.get().getWindow().getDecorView(), "蟹.bin") && shows(add.get().getWindow().getDecorView(), "下载(1)"));
        add.get().findViewById(R.id.downloadRl).performClick();
        // The explorer finishes after adding the file; no confirmation is clicked here.
        waitFor(() -> add.get().isFinishing());
        add.pause().stop().destroy();
        detail.get().findViewById(R.id.detail_tab_second).performClick();
        ListView files = detail.get().findViewById(R.id.bt_task_file_list);
        // Three rows mean 鱼.bin and 虾.bin were kept alongside the added 蟹.bin.
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 3);
        detail.pause().stop().destroy();
    }
}
