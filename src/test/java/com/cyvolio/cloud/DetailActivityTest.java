/*
 * Robolectric tests of DetailActivity against the MediaLibEndpoints stub and a
 * DownloadServiceRule. Before each test the user is signed out and the catalogue holds one movie,
 * m1, with one episode, and one teleplay, t1, with three episodes. Each test opens the page for a
 * movie id and waits, through waitFor and shows, for the asynchronous load. It then taps download
 * or play and checks the task made, the intent started or the toast shown.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.task.DownloadServiceRule.shows;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.SublistRes;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.MediaLibEndpoints;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A media-library movie's detail page shows it and downloads it, or hands a series to the download page. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The rule supplies downloads.get(), the download service whose task list the tests check.
     */
    @Rule
    public final DownloadServiceRule downloads = new DownloadServiceRule();
    /**
     * This stays null until open runs, hence the null check in close.
     */
    private ActivityController<DetailActivity> controller;

    @Before
    public void catalogue() {
        // Logging out before the catalogue is filled means every test starts signed out.
        UserManager.getInstance().logout(true);
        MediaLibEndpoints.reset();
        MediaLibEndpoints.addMovie("m1", "长城", "movie", "张导", "甲, 乙", "2016", "一部电影。", 7.5);
        MediaLibEndpoints.addEpisode("m1", "kankan", "m1_1", "长城", null, 150_000);
        MediaLibEndpoints.addMovie("t1", "山海", "teleplay", "李导", "丙", "2015", "一部剧。", 8);
        // This adds episodes t1_1 to t1_3; their count of 3 is checked in the grid and in the
        // handed-on list.
        for (int i = 1; i <= 3; i++) {
            MediaLibEndpoints.addEpisode("t1", "kankan", "t1_" + i, "第" + i + "集", null, 100_000);
        }
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The controller is stored so that close can tear the activity down after the test.
     */
    private DetailActivity open(String movieid) {
        Intent intent = new Intent().putExtra(DetailActivity.DETAIL_MOVIEID, movieid);
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void aMovieShowsAndItsDownloadMakesATask() {
        DetailActivity activity = open("m1");
        View root = activity.getWindow().getDecorView();
        // Details load asynchronously; the download button turning VISIBLE is the sign that the
        // page is ready.
        waitFor(() -> shows(root, "长城") && activity.findViewById(R.id.download_btn).getVisibility() == View.VISIBLE);
        assertTrue(shows(root, "导演:\u00a0\u00a0张导"));
        assertTrue(shows(root, "7.5 分"));

        activity.findViewById(R.id.download_btn).performClick();
        // The task is added asynchronously after the tap.
        waitFor(() -> !downloads.get().getAllTasks().isEmpty());
        TaskInfo task = downloads.get().getAllTasks().get(0);
        // The file name is the movie title plus ".mp4".
        assertEquals("长城.mp4", task.mFileName);
        // After the task is made, the page goes on to DownloadListActivity. Each poll consumes one
        // started intent, so the loop waits until that one turns up.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(DownloadListActivity.class.getName());
        });
    }

    @Test
    public void aSeriesListsItsEpisodesAndHandsThemToTheDownloadPage() {
        DetailActivity activity = open("t1");
        View root = activity.getWindow().getDecorView();
        waitFor(() -> shows(root, "山海") && activity.findViewById(R.id.download_btn).getVisibility() == View.VISIBLE);
        // The episode grid fills separately from the title, so the test also waits for its adapter
        // to hold all 3 episodes.
        waitFor(() -> {
            GridView episodes = root.findViewById(R.id.selectGridview);
            return episodes != null && episodes.getAdapter() != null && episodes.getAdapter().getCount() == 3;
        });

        activity.findViewById(R.id.download_btn).performClick();
        // There is no wait here: the test expects the download page to start at once for a series.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailDownLoadActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<SublistRes> episodes = next.getParcelableArrayListExtra(DetailDownLoadActivity.INTENT_EXTRA_OBJECT);
        assertEquals(3, episodes.size());
        assertEquals("teleplay", next.getStringExtra(DetailDownLoadActivity.INTENT_EXTRA_FROM_SUB_TYPE));
    }

    /** 立即播放 plays the video of the episode's play page; without the page, the failure is told. */
    @Test
    public void playOpensThePlayerOnTheEpisodesVideo() {
        DetailActivity activity = open("m1");
        waitFor(() -> activity.findViewById(R.id.download_btn).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.play_btn).performClick();
        // A one-element array lets the lambda store the intent, because a captured local variable
        // must be effectively final.
        Intent[] player = new Intent[1];
        waitFor(() -> (player[0] = shadowOf(activity).getNextStartedActivity()) != null);
        MediaItem item = (MediaItem) player[0].getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM);
        // The play URL is built from the episode id m1_1, the one episode added for m1.
        assertEquals("http://dl.example/files/m1_1.mp4", item.getCurEpisode().playUrl);

        // Emptying the catalogue makes the second tap's lookup fail, which leads to the failure
        // toast with code -1.
        MediaLibEndpoints.reset();
        activity.findViewById(R.id.play_btn).performClick();
        waitFor(() -> "播放地址获取失败（-1）".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anUnknownMovieIsTold() {
        // "nope" is not in the catalogue, so the detail request fails.
        DetailActivity activity = open("nope");
        waitFor(() -> "获取影片详情失败".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // The play button stays visible after the failure.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_btn).getVisibility());
    }
}
