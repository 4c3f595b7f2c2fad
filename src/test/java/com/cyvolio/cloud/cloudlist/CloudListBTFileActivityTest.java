package com.cyvolio.cloud.cloudlist;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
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

@RunWith(RobolectricTestRunner.class)
public class CloudListBTFileActivityTest {

    @Rule
    public final SignInRule signIn = new SignInRule("demo", "demo123");
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    private ActivityController<CloudListBTFileActivity> screen;

    @Before
    public void setUp() throws Exception {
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
        await(() -> a.adapter.getCount() == 2 && !a.isLoading);
        assertEquals(2, a.adapter.getCount());

        ListView rows = a.listView.getRefreshableView();
        a.adapter.getView(0, null, rows).findViewById(R.id.cloud_item_empty_view).performClick();
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MediaItem item = (MediaItem) played.getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM);
        assertEquals("part1.mkv", item.getCurEpisode().title);
    }

    /** A file's 下载 tapped a second time offers its task in the download list (it only told 任务已存在). */
    @Test
    public void downloadingAFileTwiceOffersItsTask() throws Exception {
        String bt = "bt://89abcdef0123456789abcdef0123456789abcdef";
        CloudEndpoints.addBtFile(LoginManager.getInstance().getUserId(), bt, 0, "notes.txt", 1);
        CloudListBTFileActivity a = open(bt);
        await(() -> a.adapter.getCount() == 1 && !a.isLoading);
        View download = a.adapter.getView(0, null, a.listView.getRefreshableView()).findViewById(R.id.cloud_item_empty_view);
        AlertDialog confirm = null;
        for (int time = 0; time < 2; time++) {
            download.performClick();
            // on a mobile network the download is confirmed first
            confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            await(() -> service.get().getAllTasks().size() == 1);
        }
        AlertDialog confirmed = confirm;
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirmed);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("这个任务已在下载列表中", shadowOf(offer).getMessage().toString());
        shadowOf(a).clearNextStartedActivities();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(service.get().getAllTasks().get(0).mTaskId, list.getIntExtra("focus_taskid", -1));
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
