package com.cyvolio.cloud.task.create;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DownloadEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The download list's create button opens the link dialog; a typed link becomes a task. */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskDialogTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();
    private ActivityController<DownloadListActivity> controller;

    @Before
    public void start() {
        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 0).putExtra("finish_or", false);
        controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private Dialog openDialog() {
        controller.get().findViewById(R.id.multi_select_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CreateTaskDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void aTypedLinkBecomesATask() {
        // a link as typed, its Chinese name unescaped
        String url = DownloadEndpoints.addFile("文档.apk", new byte[50_000]);
        Dialog dialog = openDialog();
        ((EditText) dialog.findViewById(R.id.create_task_url)).setText(url);
        dialog.findViewById(R.id.create_task_ok).performClick();
        assertTrue(!dialog.isShowing());
        // on mobile data (Robolectric's network) the download is confirmed first
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AlertDialog && confirm.isShowing());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !service.get().getAllTasks().isEmpty());
        assertEquals("文档.apk", service.get().getAllTasks().get(0).mFileName);
        waitFor(() -> service.get().getAllTasks().get(0).mTaskState == 3);

        // the link is offered the next time
        Dialog again = openDialog();
        android.widget.ListView list = again.findViewById(R.id.create_task_url_list);
        assertEquals(1, list.getAdapter().getCount());
        // and reads on the dialog (dark grey on its dark window before)
        android.util.TypedValue window = new android.util.TypedValue();
        again.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
        android.widget.TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.btm_txt);
        assertTrue(Math.abs(android.graphics.Color.luminance(row.getCurrentTextColor()) - android.graphics.Color.luminance(window.data)) > 0.5f);

        // a last part that unescapes into no plain UTF-8 file name keeps its escapes (../../note.txt was written two
        // folders above the download folder; caf%E9-cr%E8me.mp4 read café-crème.mp4, a name its file did not have);
        // %F0%9F%8E%AC.mp4 reads 🎬.mp4 (it read ð¬.), an overlong %F0%80%80%AF.mp4 keeps its escapes (it read /.mp4)
        again.dismiss();
        String up = DownloadEndpoints.addFile("../../note.txt", new byte[50_000]).replace("../../", "..%2F..%2F");
        for (String link : new String[] {up, "http://dl.example/files/caf%E9-cr%E8me.mp4", "http://dl.example/files/%F0%9F%8E%AC.mp4",
                "http://dl.example/files/%F0%80%80%AF.mp4"}) {
            shadowOf(Looper.getMainLooper()).idle(); // the dismissed dialog frees the create button
            Dialog next = openDialog();
            ((EditText) next.findViewById(R.id.create_task_url)).setText(link);
            next.findViewById(R.id.create_task_ok).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> service.get().getAllTasks().size() == 5);
        assertEquals(java.util.Set.of("文档.apk", "..%2F..%2Fnote.txt", "caf%E9-cr%E8me.mp4", "🎬.mp4", "%F0%80%80%AF.mp4"), service.get().getAllTasks()
                .stream().map(t -> t.mFileName).collect(java.util.stream.Collectors.toSet()));

        // a typed link with a four-byte character (🎬) is asked of its server as UTF-8 and fetches its file (it was
        // asked as surrogates, %ED%A0%BC%ED%BE%AC, and not found)
        String film = DownloadEndpoints.addFile("🎬夜.mp4", new byte[30_000]);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog last = openDialog();
        ((EditText) last.findViewById(R.id.create_task_url)).setText(film);
        last.findViewById(R.id.create_task_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> service.get().getAllTasks().size() == 6 && service.get().getAllTasks().stream()
                .max(java.util.Comparator.comparingInt(t -> t.mTaskId)).get().mTaskState == 3);
        assertEquals(30_000, new java.io.File(service.get().getAllTasks().get(0).mFilePath, "🎬夜.mp4").length());
        assertEquals("🎬夜.mp4", service.get().getAllTasks().stream().max(java.util.Comparator.comparingInt(t -> t.mTaskId)).get().mFileName);
    }

    @Test
    public void aMagnetLinkWithAChineseNameBringsItsTorrent() {
        Dialog dialog = openDialog();
        ((EditText) dialog.findViewById(R.id.create_task_url)).setText(
                "magnet:?xt=urn:btih:4444444444444444444444444444444444444444&dn=%E7%A3%81%E5%8A%9B.mkv&xl=100000");
        dialog.findViewById(R.id.create_task_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 3);
        // the torrent keeps the link's name (a garbled one named no file the list could find)
        TaskInfo torrent = service.get().getAllTasks().get(0);
        assertEquals("磁力.mkv.torrent", torrent.mFileName);
        assertTrue(new java.io.File(torrent.mFilePath, torrent.mFileName).isFile());
    }

    /**
     * An ed2k link's name is %-escaped UTF-8; the task reads it plain (it read %E8%A7%86%E9%A2%91.avi). A name that
     * unescapes into no plain UTF-8 file name keeps its escapes, as a link's last part does, and the file is written
     * in the download folder under it (GBK bytes were written raw while the task read Íû¥ÇïÉù.avi, ../../notes.txt
     * two folders above, 石桥/桥下.txt nowhere); one too long for a file then fails, as a link's does (it read 已完成).
     */
    @Test
    public void anEd2kLinksTaskTakesItsNamePlain() {
        for (String name : new String[] {"%E8%A7%86%E9%A2%91.avi|1048576", "%CD%FB%C2%A5%C7%EF%C9%F9.avi|307200",
                "..%2F..%2Fnotes.txt|4096", "%E7%9F%B3%E6%A1%A5%2F%E6%A1%A5%E4%B8%8B.txt|2048", "%CD%FB".repeat(50) + ".txt|1000"}) {
            shadowOf(Looper.getMainLooper()).idle(); // the dismissed dialog frees the create button
            Dialog dialog = openDialog();
            ((EditText) dialog.findViewById(R.id.create_task_url)).setText(
                    "ed2k://|file|" + name + "|0123456789ABCDEF0123456789ABCDEF|/");
            dialog.findViewById(R.id.create_task_ok).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> service.get().getAllTasks().size() == 5
                && service.get().getAllTasks().stream().allMatch(t -> t.mTaskState == 3 || t.mTaskState == 4));
        assertEquals(java.util.Map.of("视频.avi", 1048576L, "%CD%FB%C2%A5%C7%EF%C9%F9.avi", 307200L, "..%2F..%2Fnotes.txt", 4096L,
                "%E7%9F%B3%E6%A1%A5%2F%E6%A1%A5%E4%B8%8B.txt", 2048L, "%CD%FB".repeat(50) + ".txt", 0L), service.get().getAllTasks()
                .stream().collect(java.util.stream.Collectors.toMap(t -> t.mFileName, t -> new java.io.File(t.mFilePath, t.mFileName).length())));
        assertEquals(4, service.get().getAllTasks().stream().filter(t -> t.mFileName.endsWith("%FB.txt")).findFirst().get().mTaskState);
    }

    @Test
    public void anEmptyLinkIsRefused() {
        Dialog dialog = openDialog();
        dialog.findViewById(R.id.create_task_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(controller.get().getString(R.string.create_task_empty),
                String.valueOf(((EditText) dialog.findViewById(R.id.create_task_url)).getError()));
        assertTrue(service.get().getAllTasks().isEmpty());
    }

    /** A batch whose item has neither a link nor ids still ends: its progress dialog closes. */
    @Test
    public void aBatchItemWithNoLinkStillEndsTheBatch() {
        com.cyvolio.cloud.url.DownData item = new com.cyvolio.cloud.url.DownData();
        item.fileName = "无链接.mp4";
        controller.get().createTasks(java.util.Collections.singletonList(item), null, 0, null);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(service.get().getAllTasks().isEmpty());
    }
}
