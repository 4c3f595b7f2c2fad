package com.cyvolio.cloud.task;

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

/** Job 3: a finished task's detail page shows its file name. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {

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
    public void theDetailPageShowsTheTask() {
        String url = DownloadEndpoints.addFile("detail.mp4", new byte[150_000]);
        Handler handler = new Handler(Looper.getMainLooper());
        service.get().createUrlTask(null, url, 0, null, null, false, 3, null, 0, null, handler);
        waitFor(() -> !service.get().getAllTasks().isEmpty()
                && service.get().getAllTasks().get(0).mTaskState == 3);
        int id = service.get().getAllTasks().get(0).mTaskId;

        Intent intent = new Intent().putExtra("task_id", id);
        ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup();
        TaskDetailActivity activity = controller.get();
        assertTrue(!activity.isFinishing());
        waitFor(() -> shows(activity.getWindow().getDecorView(), "detail.mp4"));
        controller.pause().stop().destroy();
    }
}
