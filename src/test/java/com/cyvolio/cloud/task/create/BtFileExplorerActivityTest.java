package com.cyvolio.cloud.task.create;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Job 1: a torrent (from a magnet link) opens in the BT file explorer, and its download button makes the BT task. */
@RunWith(RobolectricTestRunner.class)
public class BtFileExplorerActivityTest {

    private ServiceController<DownloadService> service;

    @Before
    public void startService() {
        StubServer.start();
        service = Robolectric.buildService(DownloadService.class).create();
        waitFor(() -> service.get().isReady());
    }

    @After
    public void stopService() {
        for (TaskInfo task : service.get().getAllTasks()) {
            service.get().deleteTask(task.mTaskId, 1, null);
        }
        waitFor(() -> service.get().getAllTasks().isEmpty());
        service.destroy();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view.isShown() || view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aTorrentsFilesShowAndDownloadMakesTheBtTask() {
        Handler handler = new Handler(Looper.getMainLooper());
        service.get().createUrlTask(null,
                "magnet:?xt=urn:btih:89ABCDEF0123456789ABCDEF0123456789ABCDEF&dn=Show.mkv&xl=300000",
                0, null, null, false, 3, null, 0, null, handler);
        waitFor(() -> !service.get().getAllTasks().isEmpty()
                && service.get().getAllTasks().get(0).mTaskState == 3);
        TaskInfo torrent = service.get().getAllTasks().get(0);
        String path = new File(torrent.mFilePath, torrent.mFileName).getPath();

        Intent intent = new Intent().putExtra(BtFileExplorerActivity.EXTRA_KEY_NAME_SEEDPATH, path);
        ActivityController<BtFileExplorerActivity> controller = Robolectric.buildActivity(BtFileExplorerActivity.class, intent).setup();
        BtFileExplorerActivity activity = controller.get();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Show.mkv"));
        waitFor(() -> !activity.mSelected.isEmpty());

        activity.findViewById(R.id.downloadRl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's network is mobile data: the download asks first
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end
                && !service.get().getAllTasks().stream().anyMatch(t -> t.mTaskType == 1 && t.mTaskState == 3)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        StringBuilder seen = new StringBuilder();
        for (TaskInfo t : service.get().getAllTasks()) {
            seen.append(t.mTaskId).append('/').append(t.mTaskType).append('/').append(t.mTaskState).append('/').append(t.mFileName).append(' ');
        }
        assertTrue(seen + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog(),
                service.get().getAllTasks().stream().anyMatch(t -> t.mTaskType == 1 && t.mTaskState == 3));
        TaskInfo bt = service.get().getAllTasks().stream().filter(t -> t.mTaskType == 1).findFirst().get();
        assertTrue(new File(bt.mFilePath, "Show.mkv").length() == 300000L);
        controller.pause().stop().destroy();
    }
}
