package com.cyvolio.cloud.action.vodplay;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.SettingItemTest;
import com.cyvolio.cloud.action.resource.MyShareTest;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.model.TaskFileInfo;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.util.XLAlarmDialogActivity;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.stub.CloudEndpoints;
import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.stub.XlShareEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A BT task's files in cloud play: a tap plays one, its actions share it with followers. */
@RunWith(RobolectricTestRunner.class)
public class VodBtListTest {

    /**
     * Signs in as the vip account before each test; every user id read below belongs to this
     * account.
     */
    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("vip", "vip123");

    /**
     * service.get() is the download service whose tasks the download tests count and check on
     * disk.
     */
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Before
    public void setUp() throws Exception {
        CloudEndpoints.reset();
        XlShareEndpoints.reset();
    }

    /**
     * Depth-first search that returns the first ListView in a view tree, v itself included, or
     * null if there is none. The loop condition re-checks instanceof ViewGroup, so a leaf view
     * ends the loop at once. Tests use it to reach the action list inside a dialog's decor view.
     */
    public static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theFilesArePlayedAndShared() throws Exception {
        long user = UserManager.getInstance().getUserId();
        CloudEndpoints.addBtFile(user, "bt://A1B2C3", 0, "第1集.mp4", 1000);
        CloudEndpoints.addBtFile(user, "bt://A1B2C3", 1, "第2集.mp4", 2000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodBtListActivity.class)
                .putExtra("ac_bt_infohash", "A1B2C3").putExtra("ac_bt_name", "剧集");
        VodBtListActivity activity = Robolectric.buildActivity(VodBtListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Rows are TaskFileInfo objects, with index 0 first.
        assertEquals("第1集.mp4", ((TaskFileInfo) list.getAdapter().getItem(0)).file_name);

        // A tap on row 0 must start another activity, the player.
        shadowOf(list).performItemClick(0);
        await(() -> shadowOf(activity).getNextStartedActivity() != null);

        // The listener is called directly with no row view, position 1 and id 1, which targets the
        // second file.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ListView actions = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The first entry of the action list is the share action.
        assertEquals(activity.getString(R.string.operate_share), actions.getAdapter().getItem(0));
        shadowOf(actions).performItemClick(0);
        // the screen's answer too (its notice), not only the service's state: an answer after the screen closed would land in a later test
        await(() -> XlShareEndpoints.shares(user).size() == 1 && "分享成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("分享成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The share recorded on the stub carries the name of the long-pressed file, 第2集.mp4, not
        // of the first row.
        assertEquals("第2集.mp4", XlShareEndpoints.shares(user).get(0).getString("name"));
    }

    /** A tap on a file of a torrent kept in the video cloud space plays that file's own copy (the player had bt://<hash>/<index> and read 该视频无法播放). */
    @Test
    public void aTappedFilePlaysItsOwnCopy() throws Exception {
        // Each file is seeded both on the cloud stub and on the video-account stub under the same
        // hash and index, so every index has its own copy to resolve.
        for (int i = 0; i < 2; i++) {
            CloudEndpoints.addBtFile(UserManager.getInstance().getUserId(), "bt://D00D01", i, "第" + (i + 1) + "集.mp4", 2048);
            VideoAccountEndpoints.addTorrentFile("D00D01", i, "第" + (i + 1) + "集.mp4");
        }
        VodBtListActivity activity = Robolectric.buildActivity(VodBtListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VodBtListActivity.class).putExtra("ac_bt_infohash", "D00D01").putExtra("ac_bt_name", "剧集")).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        List<ActivityController<?>> opened = new ArrayList<>();
        // MyShareTest.plays collects the controllers of the screens it opens into opened; the
        // first one is the player.
        assertTrue(MyShareTest.plays(activity, opened));
        MediaItem item = (MediaItem) opened.get(0).get().getIntent().getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM);
        // The play URL must end with the tapped file's name; passing the URL as the message shows
        // it whenever the check fails.
        assertTrue(item.getCurEpisode().playUrl, item.getCurEpisode().playUrl.endsWith("/第2集.mp4"));
        // The player's lifecycle is wound down before the list screen finishes, so no screen
        // outlives the test.
        opened.get(0).pause().stop().destroy();
        activity.finish();
    }

    /** A file's actions (分享, 下载) read on their dialog's white window; they were white on it. */
    @Test
    public void aFilesActionsReadOnTheirDialog() throws Exception {
        CloudEndpoints.addBtFile(UserManager.getInstance().getUserId(), "bt://F7E8D9", 0, "花絮.mp4", 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodBtListActivity.class)
                .putExtra("ac_bt_infohash", "F7E8D9").putExtra("ac_bt_name", "花絮");
        VodBtListActivity activity = Robolectric.buildActivity(VodBtListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ListView actions = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Renders the first action row; it is expected to be a bare TextView.
        TextView share = (TextView) actions.getAdapter().getView(0, null, actions);
        assertEquals(activity.getString(R.string.operate_share), share.getText().toString());
        // readsOn compares the row's current text colour with white, the dialog's window colour.
        assertTrue(readsOn(share.getCurrentTextColor(), Color.WHITE));
        activity.finish();
    }

    /** 下载 of two files of one torrent: each downloads from the address cloud play gives it and finishes (they stayed at 0 B on bt://). */
    @Test
    public void twoFilesOfATorrentDownload() throws Exception {
        for (int i = 0; i < 2; i++) {
            CloudEndpoints.addBtFile(UserManager.getInstance().getUserId(), "bt://C0FFEE", i, "第" + (i + 1) + "集.mp4", 2048);
            VideoAccountEndpoints.addTorrentFile("C0FFEE", i, "第" + (i + 1) + "集.mp4");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodBtListActivity.class)
                .putExtra("ac_bt_infohash", "C0FFEE").putExtra("ac_bt_name", "剧集");
        VodBtListActivity activity = Robolectric.buildActivity(VodBtListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // For each row: a long press, then action 1 of the action dialog, then the "下载" button of
        // the dialog that follows, which clickText must find and click.
        for (int i = 0; i < 2; i++) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            shadowOf(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(1);
            assertTrue(SettingItemTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载"));
        }
        // Waits until the service holds exactly two tasks and each has mTaskState equal to 3.
        waitFor(() -> service.get().getAllTasks().size() == 2
                && service.get().getAllTasks().stream().allMatch(t -> t.mTaskState == 3));
        for (TaskInfo task : service.get().getAllTasks()) {
            // Each task's name is one of the two episodes, and the file it wrote holds exactly the
            // 2048 zero bytes seeded for it.
            assertTrue(task.mFileName.matches("第[12]集.mp4"));
            assertArrayEquals(new byte[2048], java.nio.file.Files.readAllBytes(new java.io.File(task.mFilePath, task.mFileName).toPath()));
        }
        activity.finish();
    }

    /** 下载 of a file twice: the second offers the task there is, and 查看任务 opens the download list on it (it read 创建下载任务失败). */
    @Test
    public void aSecondDownloadOffersTheTaskThereIs() throws Exception {
        CloudEndpoints.addBtFile(UserManager.getInstance().getUserId(), "bt://BEEF01", 0, "正片.mp4", 2048);
        VideoAccountEndpoints.addTorrentFile("BEEF01", 0, "正片.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodBtListActivity.class)
                .putExtra("ac_bt_infohash", "BEEF01").putExtra("ac_bt_name", "正片");
        VodBtListActivity activity = Robolectric.buildActivity(VodBtListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The same download path runs twice on the one row; the second request meets the task made
        // by the first.
        for (int i = 0; i < 2; i++) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            shadowOf(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(1);
            assertTrue(SettingItemTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载"));
        }
        // A one-element array because the lambda cannot assign a local. getNextStartedActivity
        // hands out each started intent once, so every poll looks at the next intent and keeps any
        // alarm intent already caught.
        Intent[] opened = new Intent[1];
        await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            opened[0] = next != null && next.getComponent().getClassName().endsWith("XLAlarmDialogActivity") ? next : opened[0];
            // The wait also ends on the failure toast, so that case fails quickly on the
            // assertNotNull below instead of waiting out the timeout.
            return opened[0] != null || "创建下载任务失败".equals(ShadowToast.getTextOfLatestToast());
        });
        assertNotNull(opened[0]);
        // The alarm screen is built from the captured intent, and "查看任务" is clicked in the dialog
        // it shows.
        XLAlarmDialogActivity alarm = Robolectric.buildActivity(XLAlarmDialogActivity.class, opened[0]).setup().get();
        assertTrue(SettingItemTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看任务"));
        // Runs the main looper's queued work, so the click has started its activity before that
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent must carry the existing task's id under "focus_taskid"; the -1
        // default makes a missing extra fail the comparison.
        assertEquals(service.get().getAllTasks().get(0).mTaskId, shadowOf(alarm).getNextStartedActivity().getIntExtra("focus_taskid", -1));
        activity.finish();
    }
}
