/*
 * Robolectric tests of DetailDownLoadActivity, opened directly with an intent that carries
 * SublistRes episodes and the series' type, id, title and source. The tests tap episodes and check
 * the tasks in the DownloadServiceRule's service. They also cover the quality and device choosers,
 * the folder chosen on a bound box, the size of the back icon, and the paging of a long series.
 * Tests that sign in and bind a box reset BootEndpoints, refresh DeviceBindManager and log out at
 * their end, so later tests start signed out with no box.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.model.SublistRes;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.stub.BootEndpoints;
import com.cyvolio.stub.MediaLibEndpoints;
import com.cyvolio.stub.RemoteEndpoints;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The download page makes a task of the episode tapped; the original quality needs a signed-in VIP. */
@RunWith(RobolectricTestRunner.class)
public class DetailDownLoadActivityTest {

    /**
     * The rule supplies service.get(), whose task list the tests read.
     */
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();
    /**
     * Every test calls open, so stop can destroy this without a null check.
     */
    private ActivityController<DetailDownLoadActivity> controller;

    @Before
    public void start() {
        // The stub catalogue mirrors the episodes that open builds, t1_1 to t1_3, each given
        // 100_000 as the last argument to addEpisode.
        UserManager.getInstance().logout(true);
        MediaLibEndpoints.reset();
        MediaLibEndpoints.addMovie("t1", "山海", "teleplay", "李导", "丙", "2015", "一部剧。", 8);
        for (int i = 1; i <= 3; i++) {
            MediaLibEndpoints.addEpisode("t1", "kankan", "t1_" + i, "第" + i + "集", null, 100_000);
        }
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /**
     * Three episodes by default, matching the stub catalogue.
     */
    private DetailDownLoadActivity open() {
        return open(3);
    }

    /** Opens the screen on a series of the given number of episodes. */
    private DetailDownLoadActivity open(int count) {
        // Each episode gets id "t1_" + i, title "第" + i + "集" and number i, so open(3) yields t1_1
        // to t1_3.
        ArrayList<SublistRes> episodes = new ArrayList<SublistRes>();
        for (int i = 1; i <= count; i++) {
            SublistRes e = new SublistRes();
            e.submovieid = "t1_" + i;
            e.episode_title = "第" + i + "集";
            e.episode = String.valueOf(i);
            episodes.add(e);
        }
        // These five extras are everything the activity receives; the list is passed as a
        // parcelable ArrayList.
        Intent intent = new Intent().putParcelableArrayListExtra(DetailDownLoadActivity.INTENT_EXTRA_OBJECT, episodes)
                .putExtra(DetailDownLoadActivity.INTENT_EXTRA_FROM_SUB_TYPE, "teleplay")
                .putExtra(DetailDownLoadActivity.INTENT_EXTRA_FROM_MOVIEID, "t1")
                .putExtra(DetailDownLoadActivity.INTENT_EXTRA_TITLE, "山海")
                .putExtra(DetailDownLoadActivity.INTENT_EXTRA_SOURCE, "youku");
        // setup() runs create, start and resume, so the grid is ready as soon as open returns.
        controller = Robolectric.buildActivity(DetailDownLoadActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Depth-first search in view order that returns the first ListView found. Dialog layouts are
     * reached through their decor view, where findViewById by id is not used.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null when the tree holds no ListView.
        return null;
    }

    @Test
    public void tappingAnEpisodeDownloadsIt() {
        DetailDownLoadActivity activity = open();
        GridView grid = activity.findViewById(R.id.mainListgridView1);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second episode, so the task's name is "山海" + "第2集" + ".mp4".
        grid.performItemClick(null, 1, 1);
        // the task is listed at once; its size comes with the first answer of the file's server
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mFileSize > 0);
        assertEquals("山海第2集.mp4", service.get().getAllTasks().get(0).mFileName);
        // 100_000 is the size the stub gave every episode, so the size comes from the server's
        // answer.
        assertEquals(100_000, service.get().getAllTasks().get(0).mFileSize);
    }

    @Test
    public void theOriginalQualityAsksASignInFirst() {
        DetailDownLoadActivity activity = open();
        // Opens the quality chooser as a dialog; the test reads its list through listIn.
        activity.findViewById(R.id.downResolution_LinearLayout).performClick();
        Dialog qualities = ShadowDialog.getLatestDialog();
        ListView list = listIn(qualities.getWindow().getDecorView());
        // The chooser offers four qualities; position 3, the last one, is the original.
        assertEquals(4, list.getAdapter().getCount());
        // Picking it updates the page's quality text at once, before any episode is tapped.
        list.performItemClick(null, 3, 3);
        assertEquals("原视频", ((android.widget.TextView) activity.findViewById(R.id.downResolution_TextView)).getText().toString());

        ((GridView) activity.findViewById(R.id.mainListgridView1)).performItemClick(null, 0, 0);
        // Tapping an episode while signed out shows a sign-in dialog instead of making a task.
        CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("下载原始视频需要登录用户才能下载哦~", ask.getMessageText().toString());
        // No task is made until the user signs in.
        assertTrue(service.get().getAllTasks().isEmpty());
    }

    /** With a box bound, 下载到's choices read on the chooser's white window; they were white on it. */
    @Test
    public void theDeviceChoicesReadOnTheirDialog() {
        // Binding a box needs a signed-in account.
        SignInRule.asShareScreens("vip", "vip123").signIn();
        BootEndpoints.reset();
        DeviceBindManager.getInstance().bindDevice("box-1", "客厅盒子", "k", "c", null);
        // Binding finishes asynchronously, so the test waits until the manager lists exactly one
        // device.
        waitFor(() -> DeviceBindManager.getInstance().getRemoteDevices().size() == 1);
        DetailDownLoadActivity activity = open();
        activity.findViewById(R.id.downlocation_LinearLayout).performClick();
        ListView devices = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Row 1 is the bound box's row, as its text shows. getView builds it fresh with a null
        // convertView.
        TextView box = (TextView) devices.getAdapter().getView(1, null, devices);
        assertEquals("客厅盒子", box.getText().toString());
        // readsOn compares the text colour with the dialog's white background.
        assertTrue(readsOn(box.getCurrentTextColor(), Color.WHITE));
        // the box goes again, so later tests download on the phone at once
        BootEndpoints.reset();
        // After the stub is reset, refresh empties the manager's device list.
        DeviceBindManager.getInstance().refresh();
        waitFor(() -> DeviceBindManager.getInstance().getRemoteDevices().isEmpty());
        UserManager.getInstance().logout(true);
    }

    /** To a box with two folders, an episode goes to the first folder, another to the folder chosen in 下载目录. */
    @Test
    public void episodesReachTheBoxsChosenFolder() {
        SignInRule.asShareScreens("vip", "vip123").signIn();
        long user = UserManager.getInstance().getUserId();
        BootEndpoints.reset();
        RemoteEndpoints.reset();
        // The box announces two folders separated by ";": C:/TDDOWNLOAD/ first, then D:/电影/.
        RemoteEndpoints.announceBox("CODE5", "box-1", "客厅盒子", 2, "C:/TDDOWNLOAD/;D:/电影/", 8_000_000L);
        RemoteControlManager.getInstance().bindDevice("CODE5", null);
        // The stub counts the box under this user once the bind by code CODE5 has gone through.
        waitFor(() -> RemoteEndpoints.boxCount(user) == 1);
        DeviceBindManager.getInstance().bindDevice("box-1", "客厅盒子", "k", "c", null);
        waitFor(() -> DeviceBindManager.getInstance().getRemoteDevices().size() == 1);
        DetailDownLoadActivity activity = open();
        activity.findViewById(R.id.downlocation_LinearLayout).performClick();
        // Row 1 of the device chooser is the box, so later downloads go to it.
        listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        GridView grid = activity.findViewById(R.id.mainListgridView1);
        // No folder has been chosen yet, so the first episode goes to the box's first folder.
        grid.performItemClick(null, 0, 0);
        waitFor(() -> RemoteEndpoints.taskFolder(user, "box-1", "山海第1集.mp4") != null);
        activity.findViewById(R.id.view_remote_path).performClick();
        // Row 1 of the folder chooser is the second folder, D:/电影/.
        listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1);
        // The stub records each task's folder by file name, so the test waits for the second file.
        waitFor(() -> RemoteEndpoints.taskFolder(user, "box-1", "山海第2集.mp4") != null);
        assertEquals("C:/TDDOWNLOAD/", RemoteEndpoints.taskFolder(user, "box-1", "山海第1集.mp4"));
        assertEquals("D:/电影/", RemoteEndpoints.taskFolder(user, "box-1", "山海第2集.mp4"));
        // The box is removed and the user logged out, so later tests download to the phone.
        BootEndpoints.reset();
        DeviceBindManager.getInstance().refresh();
        waitFor(() -> DeviceBindManager.getInstance().getRemoteDevices().isEmpty());
        UserManager.getInstance().logout(true);
    }

    /** The title bar's back button is its 24dp circle, as on the detail page (stretched, it filled its 40dp slot). */
    @Test
    public void theBackButtonIsAnIconInItsSlot() {
        android.widget.ImageView back = open().findViewById(R.id.top_bar_back_btn);
        // The drawn width must be less than 0.75 of the view's width: in a 40dp slot, a 24dp icon
        // stays under 30dp.
        assertTrue(com.cyvolio.cloud.task.DownloadServiceRule.drawnWidth(back) < back.getWidth() * 0.75f);
    }

    /** A hundred episodes fill two pages of fifty: no third, empty page. */
    @Test
    public void aHundredEpisodesMakeTwoPages() {
        android.widget.Adapter pages = ((android.widget.AdapterView<?>) open(100).findViewById(R.id.selectDirectListView)).getAdapter();
        assertEquals(2, pages.getCount());
        // 100 episodes fill exactly two pages of 50, and the second page's label is "51~100".
        assertEquals("51~100", pages.getItem(1));
    }
}
