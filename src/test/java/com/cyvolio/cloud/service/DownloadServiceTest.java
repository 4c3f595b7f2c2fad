/*
 * Exercises DownloadService and the DownloadEngine under it with Robolectric, with files served by
 * the stub endpoints or a local HTTP server. DownloadServiceRule supplies the service and can
 * restart it. Each request gets the test's main-looper Handler, and copies of every reply Message
 * collect in a synchronized list that waitForMessage polls by its what code. The tests cover the
 * speed and concurrency limits set in settings, file naming, pause, resume and delete, magnet and
 * BT tasks, failures, page sniffing and the engine's direct task calls. The states they rely on
 * are 0 waiting, 1 running, 2 paused, 3 finished and 4 failed.
 */
package com.cyvolio.cloud.service;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.SettingItemActivity;
import com.cyvolio.cloud.action.more.SettingItemTest;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.video.business.browser.sniff.ISniffListener;
import com.cyvolio.video.business.download.manager.IDownloadTasksListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The download service over the native engine stand-in, its files from the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * The rule owns the service's life for each test; theSettingsLimitAndNumberHoldAfterARestart
     * also uses it to restart the service.
     */
    @Rule
    public final DownloadServiceRule downloads = new DownloadServiceRule();
    private DownloadService service;
    /**
     * The list is synchronized so that appends from handleMessage and scans in find cannot
     * interleave. find also holds its lock while iterating, as a synchronized list requires.
     */
    private final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    private Handler handler;

    @Before
    public void startService() {
        service = downloads.get();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) stores a copy, because the Looper recycles the dispatched
                // Message once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
    }

    /**
     * Polls until a message with this code exists, then returns the first one in the list. An
     * older message with the same code would win, which is why callers clear the list first.
     */
    private Message waitForMessage(int what) {
        waitFor(() -> find(what) != null);
        return find(what);
    }

    private Message find(int what) {
        synchronized (messages) {
            for (Message m : messages) {
                if (m.what == what) {
                    return m;
                }
            }
        }
        return null;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeding with n makes the contents depend only on the length. Two calls of the same size
        // give equal bytes, and different sizes give different files.
        new Random(n).nextBytes(b);
        return b;
    }

    private int createUrlTask(String url) {
        // Clearing first makes the ADD_TASK_SUCCESS found next belong to this request and not to
        // an earlier task.
        messages.clear();
        service.createUrlTask(null, url, 0, null, null, false, 3, null, 0, null, handler);
        // The success message carries the created TaskInfo in obj, and its id is what later
        // getTask calls look up.
        return ((TaskInfo) waitForMessage(TaskInfo.ADD_TASK_SUCCESS).obj).mTaskId;
    }

    /** Sets 下载限速 (KB/s, null: left) and 同时下载任务数 (its popup row, 0: left) in 设置 as the user does. */
    private static void setInSettings(String speed, int countRow) {
        ActivityController<SettingItemActivity> controller = Robolectric.buildActivity(SettingItemActivity.class).setup();
        SettingItemActivity settings = controller.get();
        if (speed != null) {
            settings.findViewById(R.id.llyt_setspeed).performClick();
            // The click on the speed row opens the dialog, and the latest dialog is that one.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.editTextSpeed)).setText(speed);
            // clickText reports whether it found and clicked a view with the OK text, so a missing
            // button fails here and not later.
            assertTrue(SettingItemTest.clickText(dialog.getWindow().getDecorView(), settings.getString(R.string.ok)));
        }
        if (countRow != 0) {
            settings.findViewById(R.id.downloadNumBtn_layout).performClick();
            // countRow is the id of a row inside the popup the click opens; R.id.layout2 is the
            // row the tests use for two downloads at once.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(countRow).performClick();
        }
        // The settings activity is run through pause, stop and destroy once the values are set, so
        // no instance is left open.
        controller.pause().stop().destroy();
    }

    /** 仅在Wi-Fi下下载 turned on in 设置 while on wifi leaves a running download running; it paused every download. */
    @Test
    public void wifiOnlyTurnedOnOnWifiLeavesTheDownloadRunning() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Builds a connected wifi NetworkInfo and makes it the active network, so the app sees
        // itself on wifi when the option changes.
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Starts with the wifi-only flag off, so the single checkbox click below turns it on.
        com.cyvolio.cloud.util.PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("only_wifi_down", false);
        // The 1 MB file is served with a third argument of 100_000, as in the other tests that
        // need a task still running when they check it.
        int id = createUrlTask(DownloadEndpoints.addFile("onwifi.bin", new byte[1_000_000], 100_000));
        ActivityController<SettingItemActivity> controller = Robolectric.buildActivity(SettingItemActivity.class).setup();
        controller.get().findViewById(R.id.chbNoWifiAutoStop).performClick();
        // the engine's thread takes a pause before a task made after it
        createUrlTask(DownloadEndpoints.addFile("afterwards.bin", new byte[1000]));
        // State 1 shows the first download still running after the wifi-only option came on.
        assertEquals(1, service.getTask(id).mTaskState);
        controller.pause().stop().destroy();
    }

    /** 300 KB/s set in 设置 is the downloads' speed together: two 300 KB files, run at once, take about 2 s; the limit was only stored. */
    @Test
    public void downloadsRunUnderTheSpeedLimitSetInSettings() {
        // Sets 300 KB/s together with two downloads at once, so both files run side by side and
        // share the limit.
        setInSettings("300", R.id.layout2);
        long start = System.currentTimeMillis();
        int first = createUrlTask(DownloadEndpoints.addFile("limited0.bin", new byte[300_000]));
        int second = createUrlTask(DownloadEndpoints.addFile("limited1.bin", new byte[300_000]));
        waitFor(() -> service.getTask(first).mTaskState == 3 && service.getTask(second).mTaskState == 3);
        long took = System.currentTimeMillis() - start;
        // Two 300_000-byte files make 600_000 bytes, which at 300 KB/s takes about 2 s. The 1800
        // ms bound leaves slack for timing and rounding.
        assertTrue("took " + took + " ms", took > 1800);
    }

    /** With 2 downloads at once set in 设置, a third waits (state 0) while two run; all three ran at once before. */
    @Test
    public void aDownloadPastTheNumberSetInSettingsWaits() {
        // Only the count changes here; a null speed leaves the limit as it was.
        setInSettings(null, R.id.layout2);
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = createUrlTask(DownloadEndpoints.addFile("queued" + i + ".bin", new byte[1_000_000], 100_000));
        }
        // Expected states: the first two running (1) and the third waiting (0).
        assertArrayEquals(new int[] {1, 1, 0}, new int[] {service.getTask(ids[0]).mTaskState,
                service.getTask(ids[1]).mTaskState, service.getTask(ids[2]).mTaskState});
    }

    /** 300 KB/s and 2 at once, set in 设置, hold after the app starts again: two 1 MB downloads still run when a third is made, and it waits. */
    @Test
    public void theSettingsLimitAndNumberHoldAfterARestart() {
        setInSettings("300", R.id.layout2);
        // The restart makes a new service, so the reference is fetched again; the old one no
        // longer belongs to the running service.
        downloads.restart();
        service = downloads.get();
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            // No serving rate is given here. The stored 300 KB/s limit alone keeps two 1 MB files
            // running, since at that speed they need several seconds.
            ids[i] = createUrlTask(DownloadEndpoints.addFile("again" + i + ".bin", new byte[1_000_000]));
        }
        assertArrayEquals(new int[] {1, 1, 0}, new int[] {service.getTask(ids[0]).mTaskState,
                service.getTask(ids[1]).mTaskState, service.getTask(ids[2]).mTaskState});
    }

    @Test
    public void linkTaskDownloadsTheFileAndShowsAsFinished() throws Exception {
        byte[] data = bytes(300_000);
        int id = createUrlTask(DownloadEndpoints.addFile("clip.mp4", data));
        // the engine's thread moves the task to the finished list just after its state turns 3
        waitFor(() -> service.getTask(id).mTaskState == 3 && service.getFinishedTasks().contains(service.getTask(id)));

        TaskInfo task = service.getTask(id);
        assertEquals("clip.mp4", task.mFileName);
        assertEquals(data.length, task.mFileSize);
        assertArrayEquals(data, Files.readAllBytes(new File(task.mFilePath, task.mFileName).toPath()));
        assertTrue(service.getFinishedTasks().contains(task));
        // Only this task has finished, so the new-task count is 1, and markTasksSeen brings it
        // back to 0.
        assertEquals(1, service.getNewTaskCount());
        service.markTasksSeen();
        assertEquals(0, service.getNewTaskCount());

        // a server that names the file in bytes of no UTF-8 (望楼.mp4 in GBK): the task reads them one by one, and its file
        // bears that name (it was written under the raw bytes, and opened by none)
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"\u00CD\u00FB\u00C2\u00A5.mp4\"");
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        server.start();
        // The context is "/", so any path and query on this server gets the response above.
        int gbk = createUrlTask("http://127.0.0.1:" + server.getAddress().getPort() + "/get?id=7");
        waitFor(() -> service.getTask(gbk).mTaskState == 3);
        // stop(0) shuts the server at once, since the download has already finished.
        server.stop(0);
        assertEquals("\u00CD\u00FB\u00A5.mp4", service.getTask(gbk).mFileName); // C2 A5 is UTF-8's ¥
        assertArrayEquals(data, Files.readAllBytes(new File(service.getTask(gbk).mFilePath, "\u00CD\u00FB\u00A5.mp4").toPath()));
    }

    /** Two links to files of one name: the later task takes 路线(1).gpx, each keeps its own bytes (both wrote 路线.gpx). */
    @Test
    public void aSecondFileOfTheSameNameTakesAFreeName() throws Exception {
        byte[] camp = bytes(1000), harbour = bytes(2000);
        // The two links differ in path but end in the same file name, and both are saved to the
        // same download folder.
        int first = createUrlTask(DownloadEndpoints.addFile("camp/路线.gpx", camp));
        int second = createUrlTask(DownloadEndpoints.addFile("harbour/路线.gpx", harbour));
        waitFor(() -> service.getTask(first).mTaskState == 3 && service.getTask(second).mTaskState == 3);
        TaskInfo a = service.getTask(first), b = service.getTask(second);
        // The task created second takes the (1) suffix; the first keeps the plain name, as reading
        // its file under a.mFileName shows.
        assertEquals("路线(1).gpx", b.mFileName);
        assertArrayEquals(camp, Files.readAllBytes(new File(a.mFilePath, a.mFileName).toPath()));
        assertArrayEquals(harbour, Files.readAllBytes(new File(b.mFilePath, b.mFileName).toPath()));
    }

    /**
     * One download at once (同时下载任务数 left at 1): resumed while the task made after it runs, the task waits and then
     * goes on; deleted, the task waiting behind it runs to its end (the engine started each unheard, its row read 等待中 for good).
     */
    @Test
    public void taskPausesResumesAndIsDeletedWithItsFile() throws Exception {
        // A limit of 100 slows the 3 MB task enough that it is still partway through when paused
        // and resumed.
        service.setSpeedLimit(100);
        int id = createUrlTask(DownloadEndpoints.addFile("big.bin", bytes(3_000_000)));
        // With one download at once, this task waits behind the first and takes the slot whenever
        // the first lets go of it.
        createUrlTask(DownloadEndpoints.addFile("ahead.bin", bytes(300_000)));
        // The test goes on only once the first task is running and has written some bytes, so the
        // paused size is above zero.
        waitFor(() -> service.getTask(id).mTaskState == 1 && service.getTask(id).mDownloadedSize > 0);

        service.pauseTask(id, handler);
        waitForMessage(TaskInfo.PAUSE_TASK_SUCCESS);
        TaskInfo task = service.getTask(id);
        assertEquals(2, task.mTaskState);
        long paused = task.mDownloadedSize;
        assertTrue(paused < task.mFileSize);

        service.resumeTask(id, handler);
        waitForMessage(TaskInfo.RESUME_TASK_SUCCESS);
        // After resume the task waits (0) rather than running, because ahead.bin took the single
        // slot during the pause.
        assertEquals(0, service.getTask(id).mTaskState);
        // Progress beyond the paused size shows the download went on from where it stopped.
        waitFor(() -> service.getTask(id).mDownloadedSize > paused);

        File file = new File(task.mFilePath, task.mFileName);
        assertTrue(file.exists());
        // behind.bin queues behind the resumed task, so its finishing below depends on the
        // deletion freeing the slot.
        int behind = createUrlTask(DownloadEndpoints.addFile("behind.bin", bytes(50_000)));
        // With a second argument of 1, the delete also removes the file on disk, as the file check
        // after it shows.
        service.deleteTask(id, 1, handler);
        waitFor(() -> service.getTask(id) == null);
        assertFalse(file.exists());
        waitFor(() -> service.getTask(behind).mTaskState == 3);
        // Puts the speed limit back to 0 once the test is done.
        service.setSpeedLimit(0);
    }

    @Test
    public void magnetLinkBringsItsTorrentWhoseFilesMakeABtTask() throws Exception {
        // The magnet link carries a name (dn) and a size (xl). The task it makes fetches the
        // torrent, which is saved as that name plus ".torrent".
        int id = createUrlTask("magnet:?xt=urn:btih:0123456789ABCDEF0123456789ABCDEF01234567&dn=Movie.mkv&xl=600000");
        waitFor(() -> service.getTask(id).mTaskState == 3);
        TaskInfo torrent = service.getTask(id);
        assertEquals("Movie.mkv.torrent", torrent.mFileName);

        String path = new File(torrent.mFilePath, torrent.mFileName).getPath();
        // The torrent's seed info lists one file with the name and size taken from the magnet
        // link's dn and xl.
        TorrentSeedInfo[] files = service.getTorrentSeedInfos(path);
        assertEquals(1, files.length);
        assertEquals("Movie.mkv", files[0].mFileName);
        assertEquals(600000, files[0].mFileSize);

        messages.clear();
        // The index array picks which files of the torrent to download; {0} takes the only one.
        service.createBtTask(path, "Movie.mkv", new int[] {0}, false, 1, handler);
        int bt = ((TaskInfo) waitForMessage(TaskInfo.ADD_TASK_SUCCESS).obj).mTaskId;
        waitFor(() -> service.getTask(bt).mTaskState == 3);
        TaskInfo task = service.getTask(bt);
        // Type 1 marks the task as a BT task, and its file's length matches the xl size of 600000.
        assertEquals(1, task.mTaskType);
        assertEquals(600000, new File(task.mFilePath, "Movie.mkv").length());
        assertNotNull(service.getBtInfoHash(bt));
    }

    @Test
    public void unknownLinksFailAndUnknownIdsAreRefused() {
        int id = createUrlTask("http://dl.example/files/missing.bin");
        // A path the stub does not serve makes the task fail with state 4, and the test checks its
        // failure code.
        waitFor(() -> service.getTask(id).mTaskState == 4);
        assertEquals(118, service.getTask(id).mTaskFailedCode);

        messages.clear();
        // Pausing an id the service does not know answers PAUSE_TASK_FAILED with arg1 of -1, and
        // no task is created for it.
        service.pauseTask(424242, handler);
        assertEquals(-1, waitForMessage(TaskInfo.PAUSE_TASK_FAILED).arg1);
        assertNull(service.getTask(424242));
        assertEquals("http://x.example/a.mp4", service.decodeThunderUrl("thunder://QUFodHRwOi8veC5leGFtcGxlL2EubXA0Wlo="));
    }

    @Test
    public void sniffingAPageReportsItsDownloadLinks() {
        String video = DownloadEndpoints.addFile("trailer.mp4", bytes(1000));
        // The page has four links: a stub-served file, an HTML page, an ed2k link and a magnet
        // link. Only three are expected to be reported.
        StubServer.route("127.0.0.1", 9783, "/page", r -> new StubServer.Response(200, "text/html; charset=utf-8",
                ("<html><body><a href=\"" + video + "\">trailer</a> <a href=\"http://dl.example/about.html\">about</a>"
                        + " <a href=\"ed2k://|file|Show%20One.mkv|734003200|0123456789ABCDEF0123456789ABCDEF|/\">ed2k</a>"
                        + " <a href='magnet:?xt=urn:btih:0123456789ABCDEF0123456789ABCDEF01234567&amp;dn=Movie.mkv'>bt</a>"
                        + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        DownloadEngine engine = DownloadEngine.getInstance();
        assertNotNull(engine);
        List<String> found = Collections.synchronizedList(new ArrayList<String>());
        List<Long> sizes = Collections.synchronizedList(new ArrayList<Long>());
        // Integer.MIN_VALUE marks "not finished yet", since 0 is a real result that the test
        // expects.
        int[] finished = {Integer.MIN_VALUE};
        engine.setSniffListener(new ISniffListener() {
            @Override
            public void onSniffFinished(int result, boolean complete, String pageUrl) {
                finished[0] = result;
            }

            @Override
            public void onSniffVideoFound(int fileType, int urlType, int index, int count, long size, String name, String url) {
                found.add(urlType + " " + name);
                sizes.add(size);
            }
        });
        // The call returns 0 once the sniff has started; the results arrive later through the
        // listener.
        assertEquals(0, engine.getDownloadUrlFormWebpage("http://127.0.0.1:9783/page"));
        waitFor(() -> finished[0] != Integer.MIN_VALUE);
        assertEquals(0, finished[0]);
        // Each entry is urlType and name, giving type 0 for the http file, 2 for ed2k and 3 for
        // magnet, in page order.
        assertEquals(List.of("0 trailer.mp4", "2 Show One.mkv", "3 Movie.mkv"), found);
        // The ed2k entry's size is the 734003200 carried in the link itself.
        assertEquals(Long.valueOf(734003200L), sizes.get(1));

        assertTrue(engine.isUrlDownloadable(video));
        assertTrue(engine.isUrlDownloadable("magnet:?xt=urn:btih:0123456789ABCDEF0123456789ABCDEF01234567"));
        assertFalse(engine.isUrlDownloadable("mailto:someone@example.com"));
        // A magnet link without a btih hash does not count as downloadable, while one with a hash
        // does.
        assertFalse(engine.isUrlDownloadable("magnet:?dn=nohash"));
        // The engine is a singleton, so the listener is removed so that it does not outlive this
        // test.
        engine.setSniffListener(null);
    }

    @Test
    public void theVideoGenerationCreatesListsAndDeletesTasksThroughTheEngine() {
        DownloadEngine engine = DownloadEngine.getInstance();
        List<String> states = Collections.synchronizedList(new ArrayList<String>());
        List<TaskInfo> loaded = Collections.synchronizedList(new ArrayList<TaskInfo>());
        engine.setTasksListener(new IDownloadTasksListener() {
            @Override
            public void onTaskStateChanged(int taskId, int taskState, int errorCode, String fileName, String savePath) {
                states.add(taskId + ":" + taskState + ":" + fileName);
            }

            @Override
            public void onTaskLoaded(TaskInfo taskInfo) {
                loaded.add(taskInfo);
            }
        });
        String url = DownloadEndpoints.addFile("episode.mp4", bytes(400_000));
        // Creates a task directly on the engine with a display name, size and content ids,
        // skipping the service's createUrlTask.
        assertEquals(0, engine.createTaskByUrl(url, engine.getDownloadPath(), "Episode 1.mp4", "", false, false, 400_000L,
                "http://media.video.example/movie/1", 1, "CID1", url, "GCID1"));
        // After creation, engine.mTaskId holds the new task's id, and the lookup below fills
        // mSystemPlayTaskInfo for it.
        int id = engine.mTaskId;
        assertEquals(0, engine.getTaskInfoByTaskId(id));
        assertEquals(id, engine.mSystemPlayTaskInfo.mTaskId);
        assertEquals("Episode 1.mp4", engine.mSystemPlayTaskInfo.mFileName);
        assertEquals("CID1", engine.mSystemPlayTaskInfo.cid);

        waitFor(() -> service.getTask(id) != null && service.getTask(id).mTaskState == 3);
        assertTrue(states.toString(), states.contains(id + ":3:Episode 1.mp4"));
        // The lookup is called again after the task finishes, so the size and progress (100)
        // checked next come from the finished task.
        engine.getTaskInfoByTaskId(id);
        assertEquals(400_000L, engine.mSystemPlayTaskInfo.fileSize);
        assertEquals(100, engine.mSystemPlayTaskInfo.progress);
        File file = new File(engine.mSystemPlayTaskInfo.mFilePath, "Episode 1.mp4");
        assertEquals(400_000L, file.length());

        // getAllLocalTasks returns 0 and reports each task through onTaskLoaded, where this
        // finished task must show up.
        assertEquals(0, engine.getAllLocalTasks());
        assertTrue(loaded.stream().anyMatch(t -> t.mTaskId == id && t.mTaskState == 3));
        assertNull(engine.getLxTaskInfoByLxId(id));

        assertEquals(0, engine.deleteTask(id, true));
        waitFor(() -> service.getTask(id) == null && !file.exists());
        // Once the task is gone, the lookup returns 102407 instead of 0, and a second delete
        // returns -1.
        assertEquals(102407, engine.getTaskInfoByTaskId(id));
        assertEquals(-1, engine.deleteTask(id, true));
        engine.setTasksListener(null);
    }
}
