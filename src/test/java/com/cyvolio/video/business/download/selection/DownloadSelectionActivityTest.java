/*
 * Drives the local-download choice screen under Robolectric against the stub server. Each test
 * first registers movies, episodes and cloud files with the stub endpoints. It then reaches
 * DownloadSelectionActivity through the detail page's 下载, through DownloadDataTransfer, or through
 * the manager itself. Each test polls with waitFor until the DownloadManager singleton's local
 * tasks, the cloud task count or the screen's widgets reach the expected state. Screens a test
 * builds with a controller are torn down with pause, stop and destroy before it ends, and the
 * member test signs out so its account stays behind in no later test.
 */
package com.cyvolio.video.business.download.selection;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.CloudEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoDownloadEndpoints;
import com.cyvolio.stub.VideoPlayEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.download.local.DownloadTasksFragment;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.mine.offine.OfflineFragment;
import com.cyvolio.video.business.mine.offine.po.OfflinePo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.vodplay.VodAndOfflineFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Local downloads: an episode chosen on the selection screen is downloaded in the chosen
 * resolution, shows in its folder's list, and is deleted with its file from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSelectionActivityTest {

    @org.junit.Rule
    public final DownloadServiceRule downloads = new DownloadServiceRule();

    /**
     * Reads the list afresh on each call, so the lambdas given to waitFor see the tasks as they
     * progress rather than a snapshot.
     */
    private static List<TaskInfo> tasks() {
        return DownloadManager.getInstance().loadLocalTasks();
    }

    /** On Wi-Fi the carrier's data-plan prompt does not come up. */
    private static void onWifi(Context app) {
        // Only the shadow's active network changes; tests that download call this before any task
        // is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** The film's detail page, its one episode in, with 下载 tapped (it opens the choice screen). */
    private static ActivityController<DetailActivity> tapDownloadOn(String movieId) {
        // Setup runs the page at once, so the caller must have registered the movie and its
        // episode with the stub before this call.
        ActivityController<DetailActivity> page = Robolectric.buildActivity(DetailActivity.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("movieid", movieId)).setup();
        GridView episodes = (GridView) page.get().findViewById(R.id.detail_episode_grid);
        // The tap waits until the grid holds the single episode that each caller registers.
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 1);
        page.get().findViewById(R.id.movie_detail_basic_download_movie).performClick();
        // The page is returned alive, so the caller can read the intent it started from its shadow
        // and must destroy it afterwards.
        return page;
    }

    @Test
    public void chosenEpisodeDownloadsAndIsDeletedFromItsRow() {
        Context app = RuntimeEnvironment.getApplication();
        onWifi(app);
        // The stub file is 150,000 bytes under the same address and gcid that the episode handed
        // over below carries.
        VideoDownloadEndpoints.addCloudFile("http://share.example/show/ep1.mp4", "GCID1", "ep1.mp4",
                new byte[150_000], 3, 4);

        // the detail page hands the episodes over and opens the selection screen (an episode of
        // the search engines: its own link, no media-library id)
        EpisodeListPo.EpisodePo episode = new EpisodeListPo.EpisodePo();
        episode.episode_title = "第1集";
        episode.url = "http://share.example/show/ep1.mp4";
        episode.gcid = "GCID1";
        episode.cid = "CID1";
        episode.fileSize = 150_000;
        EpisodeListPo episodes = new EpisodeListPo();
        episodes.episode_list = new EpisodeListPo.EpisodePo[] {episode};
        episodes.site_list = new EpisodeListPo.MovieSourceSite[0];
        MovieDetailPo movie = new MovieDetailPo();
        movie.movieid = "M1";
        movie.title = "Show";
        // Both are set before the activity is built; the intent itself carries only fromModuleId.
        DownloadDataTransfer.setEpisodeList(episodes);
        DownloadDataTransfer.setMovieDetail(movie);
        Bundle args = new Bundle();
        args.putInt("fromModuleId", 1);
        ActivityController<DownloadSelectionActivity> screen = Robolectric.buildActivity(DownloadSelectionActivity.class,
                new android.content.Intent(app, DownloadSelectionActivity.class).putExtras(args)).setup();
        DownloadSelectionActivity selection = screen.get();

        // the first episode's addresses give the resolutions; the last one offered is chosen
        RadioButton hd = (RadioButton) selection.findViewById(R.id.rb_720p);
        // The 720P radio is checked only once the resolutions of the first episode's addresses
        // have arrived, so this is polled.
        waitFor(hd::isChecked);
        // 1080P is not among the resolutions offered for this file, so its button stays disabled.
        assertFalse(((RadioButton) selection.findViewById(R.id.rb_1080p)).isEnabled());
        GridView grid = (GridView) selection.findViewById(R.id.detail_episode_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // A null view is enough; position 0 starts the download of the only episode in the checked
        // resolution.
        grid.performItemClick(null, 0, 0);

        // Waits for exactly one task in state 3; the file length checked below confirms the whole
        // 150,000 bytes arrived.
        waitFor(() -> tasks().size() == 1 && tasks().get(0).mTaskState == 3);
        TaskInfo task = tasks().get(0);
        // The name is the episode title, then the resolution tag, then the extension: 第1集 + (720P)
        // + .mp4.
        assertEquals("第1集(720P).mp4", task.mFileName);
        File file = new File(task.mFilePath, task.mFileName);
        assertEquals(150_000L, file.length());

        // the folder's list, as the folder row opens it
        Bundle folder = new Bundle();
        // The group id is "type_" followed by a folder type, the form the folder list reads from
        // its arguments.
        folder.putString("group_id", "type_5");
        SharedFragmentActivity list = VideoTests.open(DownloadTasksFragment.class, folder);
        ListView rows = (ListView) list.findViewById(R.id.lv_download_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
        // The row's item is the task just downloaded, matched by task id.
        assertEquals(task.mTaskId, ((TaskInfo) rows.getAdapter().getItem(0)).mTaskId);
        rows.getChildAt(0).findViewById(R.id.operate_delete).performClick();
        // Deleting from the row removes both the task and its file, so both conditions are polled
        // together.
        waitFor(() -> tasks().isEmpty() && !file.exists());
        screen.pause().stop().destroy();
    }

    @Test
    public void originalQualityIsRefusedWithoutVip() {
        // A bare set-up activity only hosts the listener and any dialog the manager shows.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.cyvolio.video.business.download.request.BaseDownloadUrlResponsePo.DownloadUrlPo original =
                new com.cyvolio.video.business.download.request.BaseDownloadUrlResponsePo.DownloadUrlPo();
        original.vod_url = "http://share.example/original.mkv";
        original.resolution_type = com.cyvolio.video.business.download.manager.ResolutionType.PN.getValue();
        original.file_size = 1000;
        com.cyvolio.video.business.download.manager.DownloadVideoInfoPo video;
        // The build is wrapped because this test declares no checked exceptions; any failure turns
        // into an assertion error.
        try {
            video = new com.cyvolio.video.business.download.manager.DownloadVideoInfoPo.DownloadUrlInfoBuidler()
                    .setDownloadUrl(original).setFileName("Film").build();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A one-element array lets the anonymous listener record the code; -1 means no answer has
        // come.
        final int[] result = {-1};
        DownloadManager.CreateDownloadTaskListener listener = new DownloadManager.CreateDownloadTaskListener(screen) {
            @Override
            public void onCreateResult(int code, String message) {
                result[0] = code;
            }
        };
        // No account is signed in here, and the original-quality address is the case this test
        // checks.
        DownloadManager.getInstance().createDownloadTask(video, listener);
        // signed out: the member-privilege dialog comes up and nothing is downloaded
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Still -1: the listener was never called, so no task was started.
        assertEquals(-1, result[0]);
        assertTrue(tasks().isEmpty());
        // the screen is left
        DownloadManager.getInstance().cancelCreateTask(listener);
    }

    /** 原画 downloaded by a member: its offline copy, from the task's address, shows in his 离线空间 (it went to user 0, with no address). */
    @Test
    public void anOriginalDownloadsOfflineCopyShowsInTheMembersSpace() throws Exception {
        VideoTests.signIn("pnmember", "pw123456", true);
        Context app = RuntimeEnvironment.getApplication();
        onWifi(app);
        VideoPlayEndpoints.addMovie("pn1", "Original Film", "movie");
        VideoPlayEndpoints.markOldSearchResult("pn1", "http://page.example/pn1.html");
        VideoPlayEndpoints.addEpisode("pn1", "", "正片", "http://share.example/pn1.mp4", "GPN1", "CPN1");
        VideoDownloadEndpoints.addCloudFile("http://share.example/pn1.mp4", "GPN1", "pn1.mp4", new byte[150_000], 4, 6);
        ActivityController<DetailActivity> page = tapDownloadOn("pn1");
        // The choice screen is built from the intent the detail page started when 下载 was tapped.
        ActivityController<DownloadSelectionActivity> screen = Robolectric.buildActivity(DownloadSelectionActivity.class,
                shadowOf(page.get()).getNextStartedActivity()).setup();
        DownloadSelectionActivity selection = screen.get();
        RadioButton original = (RadioButton) selection.findViewById(R.id.rb_pn);
        waitFor(original::isChecked);
        GridView grid = (GridView) selection.findViewById(R.id.detail_episode_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // Both counts are awaited: the local task, and one cloud task recorded under the signed-in
        // user's id.
        waitFor(() -> tasks().size() == 1 && CloudEndpoints.taskCount(UserManager.getInstance().getUser().userID) == 1);

        Bundle space = new Bundle();
        space.putInt("index", 1);
        ActivityController<SharedFragmentActivity> mine = Robolectric.buildActivity(SharedFragmentActivity.class,
                SharedFragmentActivity.createIntent(app, VodAndOfflineFragment.class, space)).setup();
        // The offline list lives inside the OfflineFragment, which VideoTests.find locates within
        // the shared activity.
        ListView rows = (ListView) VideoTests.find(mine.get(), OfflineFragment.class).getView().findViewById(R.id.record_lst);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        OfflinePo copy = (OfflinePo) rows.getAdapter().getItem(0);
        // The offline copy must carry the task's file name, full size and address.
        assertEquals(tasks().get(0).mFileName, copy.fileName);
        assertEquals(150_000L, copy.fileSize);
        assertEquals(tasks().get(0).mUrl, copy.url);
        mine.pause().stop().destroy();
        screen.pause().stop().destroy();
        page.pause().stop().destroy();
        // The account lives in the UserManager singleton, so signing out keeps it from reaching
        // later tests, such as the refusal test that runs signed out.
        UserManager.getInstance().logout();
    }

    /** A file the service offers in 320P alone: its choice screen checks 320P, and 下载 downloads that copy. */
    @Test
    public void aFileIn320pAloneDownloadsFromItsChoiceScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        onWifi(app);
        // Only one quality is registered for this file, which is why the choice screen checks
        // 320P.
        VideoDownloadEndpoints.addCloudFile("http://share.example/low.mp4", "GLOW", "low.mp4", new byte[1000], 2);
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final int[] result = {-1};
        // The video has an address, gcid and cid but no resolution, so the manager answers with
        // code 2 instead of creating a task.
        DownloadManager.getInstance().createDownloadTask(new com.cyvolio.video.business.download.manager.DownloadVideoInfoPo
                .YunboInfoBuidler().setUrl("http://share.example/low.mp4").setGcid("GLOW").setCid("CLOW").build(),
                new DownloadManager.CreateDownloadTaskListener(from) {
                    @Override
                    public void onCreateResult(int code, String message) {
                        result[0] = code;
                    }
                });
        waitFor(() -> result[0] == 2);
        // The choice screen is started from the application context, so the intent is read from
        // the application's shadow.
        ActivityController<DownloadSelectionActivity> screen = Robolectric.buildActivity(DownloadSelectionActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitFor(((RadioButton) screen.get().findViewById(R.id.rb_320p))::isChecked);
        // This button downloads the chosen copy directly, with no episode grid involved.
        screen.get().findViewById(R.id.bt_yunbo_download).performClick();
        waitFor(() -> tasks().size() == 1);
        // low.mp4 becomes low + (320P) + .mp4.
        assertEquals("low(320P).mp4", tasks().get(0).mFileName);
        screen.pause().stop().destroy();
    }

    /** 下载 on the detail page of a film whose file the cloud service refuses: the choice screen says so instead of stopping. */
    @Test
    public void aFileTheServiceRefusesSaysItsResolutionsFailed() {
        StubServer.start();
        VideoPlayEndpoints.addMovie("x1", "Refused Film", "teleplay");
        VideoPlayEndpoints.markOldSearchResult("x1", "http://page.example/x1.html");
        // No cloud file is registered for this episode's address, unlike in the other tests, so
        // the service refuses it.
        VideoPlayEndpoints.addEpisode("x1", "", "第1集", "http://dl.example/files/x1e1.mp4", "GX1", "CX1");
        ActivityController<DetailActivity> page = tapDownloadOn("x1");

        ActivityController<DownloadSelectionActivity> screen = Robolectric.buildActivity(DownloadSelectionActivity.class,
                shadowOf(page.get()).getNextStartedActivity()).setup();
        // (the detail page underneath hears the same error event and may toast after it)
        waitFor(() -> ShadowToast.showedToast("视频清晰度获取失败"));
        // With no resolutions received, the 720P button stays disabled and nothing is chosen.
        assertFalse(((RadioButton) screen.get().findViewById(R.id.rb_720p)).isEnabled());
        screen.pause().stop().destroy();
        page.pause().stop().destroy();
    }
}
