package com.cyvolio.cloud.task;

import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static com.cyvolio.cloud.task.DownloadServiceRule.shows;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.openwith.OpenWithActivity;
import com.cyvolio.cloud.task.view.TaskItemView;
import com.cyvolio.stub.DownloadEndpoints;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A task made from a link shows in the download list with its name. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Test
    public void aLinkTaskShowsInTheList() {
        String url = DownloadEndpoints.addFile("listed.mp4", new byte[200_000]);
        Handler handler = new Handler(Looper.getMainLooper());
        service.get().createUrlTask(null, url, 0, null, null, false, 3, null, 0, null, handler);
        waitFor(() -> !service.get().getAllTasks().isEmpty()
                && service.get().getAllTasks().get(0).mTaskState == 3);

        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 1).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        DownloadListActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.content));
        waitFor(() -> shows(activity.getWindow().getDecorView(), "listed.mp4"));
        controller.pause().stop().destroy();
    }

    /** The bar's menu button (新建下载任务) sits at its right, clear of the batch button at its left (it lay over it). */
    @Test
    public void theMenuButtonLeavesTheBatchButtonFree() {
        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 0).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        View menu = controller.get().findViewById(R.id.multi_select_action);
        assertTrue(menu.getLeft() >= controller.get().findViewById(R.id.header_icon).getRight());
        controller.pause().stop().destroy();
    }

    /**
     * The bar's batch button opens 全部开始 / 全部暂停, and 全部暂停 pauses the running tasks (the button did nothing). A
     * failure toasts its own words: 全部开始 of a task started meanwhile from elsewhere reads 开始失败 (it read 暂停失败, and
     * a failed 全部暂停 开始失败).
     */
    @Test
    public void theBatchButtonPausesAllTasks() {
        for (String name : new String[] {"batch1.mp4", "batch2.mp4"}) {
            service.get().createUrlTask(null, DownloadEndpoints.addFile(name, new byte[600_000], 30_000), 0, null, null,
                    false, 3, null, 0, null, new Handler(Looper.getMainLooper()));
        }
        // one runs, the other waits or runs (设置's number of downloads at once)
        waitFor(() -> service.get().getAllTasks().size() == 2
                && service.get().getAllTasks().stream().anyMatch(t -> t.mTaskState == 1));
        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 0).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        controller.get().findViewById(R.id.header_icon).performClick();
        PopupWindow batch = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(batch);
        find(batch.getContentView(), controller.get().getString(R.string.task_pause_all)).performClick();
        waitFor(() -> service.get().getAllTasks().stream().allMatch(t -> t.mTaskState == 2 && !t.mIsOperating));

        java.util.concurrent.atomic.AtomicBoolean resumed = new java.util.concurrent.atomic.AtomicBoolean();
        holdEngineUntil(resumed::get);
        batchItem(controller.get(), R.string.task_start_all).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载").performClick(); // on mobile data
        service.get().resumeTask(service.get().getAllTasks().get(0).mTaskId); // started elsewhere before the engine gets to it
        resumed.set(true);
        waitFor(() -> "1个任务开始失败".equals(ShadowToast.getTextOfLatestToast()));
        service.idleEngine(); // the engine may still be telling the screen; a screen gone meanwhile ends its thread
        controller.pause().stop().destroy();
    }

    /** With no task, 新建下载任务 reads on its button (its grey lay on a teal block). */
    @Test
    public void theCreateButtonsTextReadsOnIt() {
        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 0).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        View empty = controller.get().findViewById(R.id.layOtherTasksEmpty);
        android.widget.TextView create = empty.findViewById(R.id.tvCreateTasks);
        int button = ((android.graphics.drawable.GradientDrawable) empty.findViewById(R.id.btCreate).getBackground())
                .getColor().getDefaultColor();
        assertEquals("新建下载任务", create.getText().toString());
        assertTrue(DownloadServiceRule.readsOn(create.getCurrentTextColor(), button));
        controller.pause().stop().destroy();
    }

    /** The network gone, then the card, each tip bar says so (the yellow bars had no words). */
    @Test
    public void theNetworkAndCardTipsSayWhatIsWrong() {
        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 0).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setDefaultNetworkActive(false);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        TextView network = controller.get().findViewById(R.id.networkTipTx);
        assertTrue(network.isShown());
        assertEquals("网络不可用，请检查网络设置", network.getText().toString());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, android.net.Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        TextView card = controller.get().findViewById(R.id.sdcardTipTx);
        assertTrue(card.isShown());
        assertEquals("存储卡不可用", card.getText().toString());
        controller.pause().stop().destroy();
    }

    /** A download at 3 KB/s for over a minute raises 网络不给力, and its tap opens the speed check (the engine never learnt the network). */
    @Test
    public void aSlowDownloadRaisesTheCheckNetworkBar() {
        service.get().createUrlTask(null, DownloadEndpoints.addFile("crawl.mp4", new byte[900_000], 3_000), 0, null, null,
                false, 3, null, 0, null, new Handler(Looper.getMainLooper()));
        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 0).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        View bar = controller.get().findViewById(R.id.checkTipLy);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return bar.isShown();
        });
        assertTrue(shows(bar, "网络不给力，点击进行网络检测"));
        bar.performClick();
        assertEquals(com.cyvolio.cloud.frame.settings.SpeedDetectionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    /** A running row's status column is as wide as the speed it shows (the speed broke over three lines). */
    @Test
    public void aRunningRowsSpeedFitsItsColumn() {
        service.get().createUrlTask(null, DownloadEndpoints.addFile("wide.mp4", new byte[900_000], 100_000), 0, null, null,
                false, 3, null, 0, null, new Handler(Looper.getMainLooper()));
        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 0).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        TextView[] speed = new TextView[1];
        waitFor(() -> row(root, "wide.mp4") != null
                && (speed[0] = row(root, "wide.mp4").findViewById(R.id.normal_speed)).getText().toString().endsWith("/s"));
        assertTrue(speed[0].getLayoutParams().width >= speed[0].getPaint().measureText(speed[0].getText().toString()));
        controller.pause().stop().destroy();
    }

    /**
     * A waiting row's ring is grey and a running row's blue (the waiting one was blue, the running one grey). The
     * waiting link, %-escaped as a browser copies it, is listed by its name unescaped (it read %E7%AD%89%E5%80%99.mp4).
     */
    @Test
    public void aWaitingRowsRingIsNotInTheRunningColour() throws Exception {
        for (String name : new String[] {"run.mp4", "等候.mp4"}) {
            service.get().createUrlTask(null, DownloadEndpoints.addFile(name, new byte[900_000], 100_000)
                    .replace(name, android.net.Uri.encode(name)), 0, null, null,
                    false, 3, null, 0, null, new Handler(Looper.getMainLooper()));
        }
        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 0).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> row(root, "等候.mp4") != null && shows(row(root, "等候.mp4"), controller.get().getString(R.string.remote_waiting))
                && row(root, "run.mp4") != null && ((TextView) row(root, "run.mp4").findViewById(R.id.normal_speed)).getText().toString().endsWith("/s"));
        java.lang.reflect.Field arc = com.cyvolio.cloud.task.view.CircleProgressBar.class.getDeclaredField("arc");
        arc.setAccessible(true);
        float[] waiting = new float[3], running = new float[3];
        android.graphics.Color.colorToHSV(((android.graphics.Paint) arc.get(row(root, "等候.mp4").findViewById(R.id.normal_progress))).getColor(), waiting);
        android.graphics.Color.colorToHSV(((android.graphics.Paint) arc.get(row(root, "run.mp4").findViewById(R.id.normal_progress))).getColor(), running);
        assertTrue("waiting " + waiting[1] + ", running " + running[1], waiting[1] < 0.1f && running[1] > 0.5f);
        controller.pause().stop().destroy();
    }

    private static View batchItem(DownloadListActivity activity, int text) {
        activity.findViewById(R.id.header_icon).performClick();
        return find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), activity.getString(text));
    }

    /** Keeps the engine thread from its work (and from hearing of the tasks) until done holds (20 s at most), and a moment more. */
    private void holdEngineUntil(java.util.function.BooleanSupplier done) {
        new Handler(service.engineLooper()).post(() -> {
            try {
                for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
                    Thread.sleep(10);
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    public static TaskItemView row(View root, String name) {
        View v = find(root, name);
        while (v != null && !(v instanceof TaskItemView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return (TaskItemView) v;
    }

    @Test
    public void theRowButtonPausesAndResumesAndEditModeDeletes() {
        // a slow file, so the task is still running when the list shows it
        String url = DownloadEndpoints.addFile("slow.mp4", new byte[600_000], 100_000);
        service.get().createUrlTask(null, url, 0, null, null, false, 3, null, 0, null,
                new Handler(Looper.getMainLooper()));
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 1);
        TaskInfo task = service.get().getAllTasks().get(0);

        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 0).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> row(root, "slow.mp4") != null);

        row(root, "slow.mp4").findViewById(R.id.task_progress_center_container).performClick();
        // paused, and the list has taken the change (its row unlocked)
        waitFor(() -> service.get().getTask(task.mTaskId).mTaskState == 2 && !task.mIsOperating);
        row(root, "slow.mp4").findViewById(R.id.task_progress_center_container).performClick();
        // on mobile data (Robolectric's network) the list asks first
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                controller.get().getString(R.string.resume_task_alarm_left)).performClick();
        waitFor(() -> service.get().getTask(task.mTaskId).mTaskState == 1
                || service.get().getTask(task.mTaskId).mTaskState == 3);

        row(root, "slow.mp4").performLongClick();
        // in edit mode a chosen row shows its check on the ring, not the highlight
        assertFalse(row(root, "slow.mp4").isSelected());
        controller.get().findViewById(R.id.layBottomDel).performClick();
        View confirm = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                controller.get().getString(R.string.dia_btn_delete));
        confirm.performClick();
        waitFor(() -> service.get().getAllTasks().isEmpty());
        waitFor(() -> row(root, "slow.mp4") == null);
        controller.pause().stop().destroy();
    }

    /** Downloads a file of size bytes to its end, opens the list's finished tab and taps the file's row button. */
    private ActivityController<DownloadListActivity> tapFinishedRow(String name, int size) {
        String url = DownloadEndpoints.addFile(name, new byte[size]);
        service.get().createUrlTask(null, url, 0, null, null, false, 3, null, 0, null, new Handler(Looper.getMainLooper()));
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 3);
        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 1).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> row(root, name) != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(root, name).findViewById(R.id.task_progress_center_container).performClick();
        return controller;
    }

    @Test
    public void aFinishedRowsButtonOpensItsFile() {
        ActivityController<DownloadListActivity> controller = tapFinishedRow("opened.mp4", 40_000);
        TaskInfo task = service.get().getAllTasks().get(0);

        // the app's own player is the one app here that views video: the file opens in it
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(controller.get().getPackageName(), started.getComponent().getPackageName());
        assertEquals(new File(task.mFilePath, "opened.mp4").getPath(), new File(started.getData().getPath()).getPath());
        controller.pause().stop().destroy();
    }

    /** A finished file of a type no app knows goes to the open-with screen's no-app page, not to a player. */
    @Test
    public void aFileOfAnUnknownTypeGoesToTheOpenWithPage() {
        ActivityController<DownloadListActivity> controller = tapFinishedRow("score.xyzq", 3_000);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenWithActivity.class.getName(), started.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    /** A screen rebuilt from its saved state (the phone turned) keeps one download list, not a second one over it. */
    @Test
    public void aRebuiltScreenKeepsOneList() {
        Intent intent = new Intent().putExtra("focus_taskid", -1).putExtra("switch_which", 0).putExtra("finish_or", false);
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, intent).setup();
        controller.recreate();
        int lists = 0;
        for (Object fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadListFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
        controller.pause().stop().destroy();
    }
}
