/*
 * Tests the task detail screen under Robolectric. Each test makes a task through the rule's
 * download service, from a stub link, a magnet link or a torrent file written to storage. It waits
 * until the engine lists the task, mostly in state 3 (downloaded to its end), then builds
 * TaskDetailActivity with the task's id in the "task_id" extra and checks what the screen shows or
 * starts. The rule empties the task table before and after each test, so getAllTasks().get(0) is
 * the task the test just made. Every screen is ended with pause, stop and destroy.
 */
package com.cyvolio.cloud.task;

import static com.cyvolio.cloud.task.DownloadServiceRule.shows;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.ui.ScrollLayout;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.stub.DownloadEndpoints;

import com.cyvolio.cloud.task.bt.BtTaskItemFileInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A finished task's detail page shows its file name. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {

    /**
     * Starts the stub server and a ready DownloadService for each test; tests reach the service
     * through service.get().
     */
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Test
    public void theDetailPageShowsTheTask() {
        // The stub server serves 150,000 zero bytes under this name and hands back the link to
        // them.
        String url = DownloadEndpoints.addFile("detail.mp4", new byte[150_000]);
        Handler handler = new Handler(Looper.getMainLooper());
        // The handler is on the main looper, so the task's callbacks run only when waitFor idles
        // that looper.
        service.get().createUrlTask(null, url, 0, null, null, false, 3, null, 0, null, handler);
        // waitFor idles the main looper 100 ms at a time, sleeping 20 ms between polls, and fails
        // once 20 s have passed.
        waitFor(() -> !service.get().getAllTasks().isEmpty()
                && service.get().getAllTasks().get(0).mTaskState == 3);
        // Read before the screen is built, while the finished task is still the only one in the
        // table.
        int id = service.get().getAllTasks().get(0).mTaskId;

        Intent intent = new Intent().putExtra("task_id", id);
        ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup();
        TaskDetailActivity activity = controller.get();
        // The screen stays open only if it found a task under the id it was given.
        assertTrue(!activity.isFinishing());
        waitFor(() -> shows(activity.getWindow().getDecorView(), "detail.mp4"));
        // drawn, the detail stays in view (the page slide set off before the layout ran back to the empty file list)
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        // The layout must rest scrolled by exactly its own width, e.g. 720 px wide and scrolled
        // 720 px, after the draw above has run the layout.
        ScrollLayout pages = activity.findViewById(R.id.scroll_layout);
        assertEquals(pages.getWidth(), pages.getScrollX());
        controller.pause().stop().destroy();
    }

    /** The page shows no blank button (a grey bar with no word under the task's name did nothing). */
    @Test
    public void thePageShowsNoBlankButton() {
        service.get().createUrlTask(null, DownloadEndpoints.addFile("blank.mp4", new byte[50_000]), 0, null, null, false, 3,
                null, 0, null, new Handler(Looper.getMainLooper()));
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 3);
        ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("task_id", service.get().getAllTasks().get(0).mTaskId)).setup();
        TextView button = controller.get().findViewById(R.id.task_detail_vod_btn_start);
        // A hidden button passes; a shown one must carry at least one character.
        assertTrue(!button.isShown() || button.getText().length() > 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void aBtTaskListsItsSubFiles() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The dn and xl parameters give the name and size, 90,000 bytes, that the stub engine
        // downloads for this magnet.
        service.get().createUrlTask(null, "magnet:?xt=urn:btih:00112233445566778899AABBCCDDEEFF00112233&dn=Sub.mkv&xl=90000",
                0, null, null, false, 3, null, 0, null, handler);
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 3);
        TaskInfo torrent = service.get().getAllTasks().get(0);
        // The finished magnet task's file, at mFilePath/mFileName, is the torrent; new int[] {0}
        // picks its first and only sub-file.
        service.get().createBtTask(new File(torrent.mFilePath, torrent.mFileName).getPath(), "Sub.mkv",
                new int[] {0}, false, 1, handler);
        // Type 1 tells the BT task apart from the magnet task that made its torrent.
        waitFor(() -> service.get().getAllTasks().stream().anyMatch(t -> t.mTaskType == 1 && t.mTaskState == 3));
        int id = service.get().getAllTasks().stream().filter(t -> t.mTaskType == 1).findFirst().get().mTaskId;

        ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("task_id", id)).setup();
        TaskDetailActivity activity = controller.get();
        activity.findViewById(R.id.detail_tab_second).performClick();
        ListView files = activity.findViewById(R.id.bt_task_file_list);
        // The file list is filled after the tab opens, so the test polls until it holds exactly
        // one entry.
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        assertEquals("Sub.mkv", ((BtTaskItemFileInfo) files.getAdapter().getItem(0)).mFileName);
        // its size reads as the task's row in 我的下载 reads it (90,000 bytes: 87.8KB)
        ViewGroup row = (ViewGroup) files.getAdapter().getView(0, null, files);
        // 90,000 / 1024 = 87.89, so the expected "87.8KB" requires the size to be cut to one
        // decimal, not rounded.
        assertEquals("87.8KB", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** Two one-file torrents of one file name: the second task (🐉 晨雾(1).mp4) lists and opens its own file, not the first's (it read ð 晨雾(1).). */
    @Test
    public void aBtTaskRenamedForAnotherTasksFileListsAndOpensItsOwn() throws Exception {
        // Two torrents of one name, each in its own folder, 东 with 50,000 bytes and 西 with 70,000.
        for (String[] t : new String[][] { { "东", "50000" }, { "西", "70000" } }) {
            File torrent = new File(Environment.getExternalStorageDirectory(), t[0] + "/晨雾.torrent");
            torrent.getParentFile().mkdirs();
            // A hand-written bencoded torrent; the 15 in 15: is the name's UTF-8 length: the
            // dragon takes 4 bytes, the space 1, 晨雾 6 and .mp4 4.
            Files.write(torrent.toPath(), ("d4:infod6:lengthi" + t[1] + "e4:name15:🐉 晨雾.mp4ee").getBytes(StandardCharsets.UTF_8));
            service.get().createBtTask(torrent.getPath(), "晨雾", new int[] {0}, false, 1, new Handler(Looper.getMainLooper()));
            // Waiting for this size to finish keeps the second task from starting before the first
            // has its file on disk.
            waitFor(() -> service.get().getAllTasks().stream().anyMatch(x -> x.mTaskState == 3 && x.mFileSize == Long.parseLong(t[1])));
        }
        // The size is the only field here that tells the two tasks apart.
        TaskInfo second = service.get().getAllTasks().stream().filter(x -> x.mFileSize == 70000).findFirst().get();
        ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("task_id", second.mTaskId)).setup();
        controller.get().findViewById(R.id.detail_tab_second).performClick();
        ListView files = controller.get().findViewById(R.id.bt_task_file_list);
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        // The second task's file takes (1) before its extension, since the first task's file
        // already holds the plain name.
        assertEquals("🐉 晨雾(1).mp4", ((BtTaskItemFileInfo) files.getAdapter().getItem(0)).mFileName);
        shadowOf(files).performItemClick(0);
        File opened = new File(shadowOf(controller.get()).getNextStartedActivity().getData().getPath());
        assertEquals(new File(second.mFilePath, "🐉 晨雾(1).mp4"), opened);
        // 70,000 bytes shows the opened file is the second task's own download, not the first's
        // 50,000.
        assertEquals(70000, opened.length());
        controller.pause().stop().destroy();
    }

    @Test
    public void theQrButtonShowsTheLinkAsACode() throws Exception {
        String url = DownloadEndpoints.addFile("qr.mp4", new byte[50_000]);
        service.get().createUrlTask(null, url, 0, null, null, false, 3, null, 0, null, new Handler(Looper.getMainLooper()));
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 3);
        int id = service.get().getAllTasks().get(0).mTaskId;

        ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("task_id", id)).setup();
        TaskDetailActivity activity = controller.get();
        // The code bitmap is built after the screen opens, so the button is tapped only once it
        // exists.
        waitFor(() -> activity.taskController.taskBitmap != null);
        TextView qr = activity.findViewById(R.id.task_detail_new_qrcode_share);
        assertTrue("二维码".equals(qr.getText().toString()) && qr.getLayoutParams().height > 0);
        qr.performClick();
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.task_detail_qrcode_img);
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // QR decoding needs dark modules on a light ground; a fully transparent pixel (0)
            // would read as black.
            pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i]; // transparent is the white page behind
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The code's text is the URL-encoded "fileName=qr.mp4;" followed by the URL-encoded link.
        assertEquals(URLEncoder.encode("fileName=qr.mp4;", "UTF-8") + URLEncoder.encode(url, "UTF-8"), text);
        controller.pause().stop().destroy();
    }

    /** 离线加速 puts the task in the signed-in member's 离线空间 (it went to no user's unless 离线空间 had been opened before). */
    @Test
    public void offlineAccelerationPutsTheTaskInTheMembersSpace() {
        // Clears the offline user to id 0 with no name, as at app start, so the task cannot go to
        // a user set by an earlier test.
        com.cyvolio.common.lixian.XLLixianUtil.getInstance().setUserInfo(0, ""); // as the app starts
        // Empties the stub cloud's records, so a count of 1 can only come from this test.
        com.cyvolio.stub.CloudEndpoints.reset();
        com.cyvolio.cloud.member.login.SignInRule.asShareScreens("vip", "vip123").signIn();
        waitFor(() -> com.cyvolio.cloud.member.login.LoginManager.getInstance().getLixianSpace() != null);
        long user = com.cyvolio.cloud.manager.UserManager.getInstance().getUserId();
        // 2,000,000 bytes served at 50,000 a second take about 40 s, more than waitFor's 20 s, so
        // the task is still running when the button is tapped.
        service.get().createUrlTask(null, DownloadEndpoints.addFile("offline.mp4", new byte[2_000_000], 50_000), 0, null, null,
                false, 3, null, 0, null, new Handler(Looper.getMainLooper()));
        waitFor(() -> !service.get().getAllTasks().isEmpty());
        ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("task_id", service.get().getAllTasks().get(0).mTaskId)).setup();
        // The finally block signs the member out even if the wait times out, so no later test
        // starts signed in.
        try {
            controller.get().findViewById(R.id.lixian_panel_btn_start).performClick();
            waitFor(() -> com.cyvolio.stub.CloudEndpoints.taskCount(user) == 1);
        } finally {
            controller.pause().stop().destroy();
            com.cyvolio.cloud.manager.UserManager.getInstance().logout(true);
        }
    }
}
