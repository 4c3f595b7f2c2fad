/*
 * Drives the offline-task list, CloudLixianList, under Robolectric against stub cloud and download
 * endpoints while the rule keeps a user signed in. Each test first creates tasks on the stub
 * server through XLLixianUtil and waits for the listener to report success. It then puts a new
 * list in a bare activity, calls init and polls until the expected tasks show with the refresh
 * state idle. The tests act on the list's fields and views directly and take each activity it
 * starts from the application shadow.
 */
package com.cyvolio.cloud.cloudlist;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.cloud.RefreshState;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.vod.VodPlayerActivity;
import com.cyvolio.common.lixian.XLLX_NEWTASK;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.common.lixian.XLLixianUtil;
import com.cyvolio.cloud.util.SizeFormatter;
import com.cyvolio.stub.CloudEndpoints;
import com.cyvolio.stub.DownloadEndpoints;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class CloudLixianListTest {

    @Rule
    public final SignInRule signIn = new SignInRule("demo", "demo123");

    private Activity host;
    private long user;

    @Before
    public void setUp() throws Exception {
        CloudEndpoints.reset();
        user = LoginManager.getInstance().getUserId();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Creates one offline task for a file of the given name and blocks in await until the listener
     * reports error code 0; a failing creation never sets the flag.
     */
    private void create(String name) throws Exception {
        XLLX_NEWTASK t = new XLLX_NEWTASK();
        t.url = "http://dl.example/files/" + name;
        t.taskname = name;
        t.filesize = 100;
        // A one-element array, because the anonymous listener cannot assign a local variable but
        // can write into an effectively final array.
        final boolean[] done = {false};
        XLLixianUtil.getInstance().setUserInfo(user, LoginManager.getInstance().getSessionId());
        XLLixianUtil.getInstance().createLixianTask(t, null, new XLLixianListener() {
            @Override
            public boolean OnCreateLixianTask(int errorCode, String msg, int type, XLLixianTask task, Object arg) {
                done[0] = errorCode == 0;
                return true;
            }
        });
        await(() -> done[0]);
    }

    @Test
    public void offlineSpaceListsTellsNonVipToPayAndDeletesOneThenABatch() throws Exception {
        create("a.mp4");
        create("b.mp4");
        create("c.mp4");
        CloudLixianList list = new CloudLixianList(host, null);
        host.setContentView(list);
        list.init(null);
        // Waiting for the idle state as well as the count keeps the clicks below from racing a
        // refresh that is still under way.
        await(() -> list.showingTasks.size() == 3 && list.refreshState == RefreshState.idle);
        assertEquals(View.VISIBLE, list.findViewById(R.id.cloud_lixian_pay_tip_view).getVisibility());
        list.findViewById(R.id.cloud_lixian_pay_tip_view).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, pay.getIntExtra("paystyle", 0));

        // Edit mode is turned on before the first task's id is put into the selection, and
        // deleteTasks then removes the selection.
        list.toggleEditMode();
        list.selectedTaskIds.add(list.showingTasks.get(0).getTaskId());
        list.deleteTasks(false);
        // busy clears when the deletion ends; the stub's count of 2 shows the deletion reached the
        // server, not only the shown list.
        await(() -> !list.busy && list.showingTasks.size() == 2);
        assertEquals(2, CloudEndpoints.taskCount(user));

        // Edit mode is toggled again before selectAll, and the batch deletion must leave no task,
        // either shown or on the server.
        list.toggleEditMode();
        list.selectAll();
        list.deleteTasks(false);
        await(() -> !list.busy && list.showingTasks.isEmpty());
        assertEquals(0, CloudEndpoints.taskCount(user));
    }

    @Test
    public void aTappedTaskPlaysItsFile() throws Exception {
        // The stub download endpoint serves a 250000-byte file of this name, and the task is then
        // made for it.
        DownloadEndpoints.addFile("lesson.mp4", new byte[250000]);
        create("lesson.mp4");
        CloudLixianList list = new CloudLixianList(host, null);
        host.setContentView(list);
        list.init(null);
        await(() -> list.showingTasks.size() == 1 && list.refreshState == RefreshState.idle);
        // the service's copy of the file, served at the task's lixian_url
        String copy = list.showingTasks.get(0).getDetailInfo().lixian_url;
        // The player shadow is told this source lasts 90000 ms with no preparation delay; 90000 ms
        // is 1 min 30 s, read as 00:01:30 below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy), new ShadowMediaPlayer.MediaInfo(90000, 0));
        // a tap on the task's row shows its buttons; the play button opens the player
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.thunder_list_view)).getRefreshableView();
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.cloud_item_root_view).performClick();
        // The row is built again instead of reused, so this click lands on a view made after the
        // first tap took effect.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.cloud_item_empty_view).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VodPlayerActivity player = Robolectric.buildActivity(VodPlayerActivity.class, play).setup().get();
        SurfaceView surface = (SurfaceView) ((ViewGroup) player.findViewById(R.id.surface_view_parent)).getChildAt(0);
        // Robolectric creates no real surface, so each registered callback is told by hand that
        // the surface exists, which lets the player go on.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        View screen = player.getWindow().getDecorView();
        // Polls for either the duration text or the error text, so a playback failure ends the
        // wait and shows up in the assertion below.
        await(() -> find(screen, "00:01:30") != null || find(screen, player.getString(R.string.play_error)) != null);
        assertNotNull(find(screen, "00:01:30"));
    }

    @Test
    public void offlineBtTaskHoldsTheFilesItsTorrentNames() throws Exception {
        // the torrent the magnet service makes: one file, film.mkv of 5000 bytes
        File torrent = new File(host.getCacheDir(), "film.torrent");
        // Fetches the torrent from the magnet stub into the cache dir; REPLACE_EXISTING keeps
        // Files.copy from throwing when a file of that name is already there.
        try (InputStream in = new URL("http://magnet.example/downloadmagnet.asp?magnet:?xt=urn:btih:"
                + "fedcba9876543210fedcba9876543210fedcba98&dn=film.mkv&xl=5000").openStream()) {
            Files.copy(in, torrent.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        final boolean[] done = {false};
        XLLixianUtil.getInstance().setUserInfo(user, LoginManager.getInstance().getSessionId());
        XLLixianUtil.getInstance().createLixianBtTask(torrent.getPath(), "", "", null, null, new XLLixianListener() {
            @Override
            public boolean OnCreateLixianBtTask(int errorCode, String msg, int type, long taskid, String taskName,
                    int[] index, XLLixianTask[] tasks, Object arg) {
                done[0] = errorCode == 0;
                return true;
            }
        });
        await(() -> done[0]);
        CloudLixianList list = new CloudLixianList(host, null);
        host.setContentView(list);
        list.init(null);
        await(() -> list.showingTasks.size() == 1 && list.refreshState == RefreshState.idle);
        assertEquals("film.mkv", list.showingTasks.get(0).getDetailInfo().taskname);

        // Here the list's own adapter is asked for position 0 directly, without the header offset
        // used above; the row's empty view opens the bt file activity.
        list.adapter.getView(0, null, list.listView.getRefreshableView()).findViewById(R.id.cloud_item_empty_view).performClick();
        CloudListBTFileActivity files = Robolectric.buildActivity(CloudListBTFileActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The file list loads asynchronously, so the test waits for its one row and for loading to
        // end.
        await(() -> files.adapter.getCount() == 1 && !files.isLoading);
        View row = files.adapter.getView(0, null, files.listView.getRefreshableView());
        assertEquals("film.mkv", ((TextView) row.findViewById(R.id.cloud_item_root_title)).getText().toString());
        // The expected size comes from the same formatter with 2 digits of precision, so the
        // assertion does not depend on the formatter's exact output.
        assertEquals(SizeFormatter.formatSizeWithPrecision(5000, 2),
                ((TextView) row.findViewById(R.id.cloud_item_root_subtitle)).getText().toString());
    }
}
