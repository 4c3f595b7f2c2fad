/*
 * Opens DetailActivity under Robolectric against movies and episodes registered with
 * VideoPlayEndpoints on StubServer, then polls with waitFor until the asynchronous loads fill the
 * views before it asserts text, layout or the activity started next. Related movies sit in a child
 * fragment of the fragment in content_frame, and recommended reaches its grid. The tests with the
 * w360dp-h640dp-xhdpi qualifiers (720x1280 pixels) open a one-episode teleplay through
 * openTeleplay and tear it down with pause, stop and destroy. One test signs in and stores a play
 * record before opening; another routes the relations path to a 500.
 */
package com.cyvolio.video.business.detail;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoPlayEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.mine.record.RecordManager;
import com.cyvolio.video.business.mine.record.po.WebRecordPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.PlayerActivity;
import com.cyvolio.video.framework.data.DataTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

/** A movie's detail page shows its description, its episodes and the related movies. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Test
    public void detailShowsEpisodesAndRelatedMovies() throws Exception {
        StubServer.start();
        // d2 exists only to fill the related grid, which is expected to hold it as the single
        // entry.
        VideoPlayEndpoints.addMovie("d1", "Detail Film", "movie");
        VideoPlayEndpoints.addMovie("d2", "Related Film", "movie");
        // One episode labelled 正片; the two trailing code strings are passed as they stand.
        VideoPlayEndpoints.addEpisode("d1", "d1s1", "正片", "http://dl.example/files/d1.mp4", "GD1", "CD1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("movieid", "d1").putExtra("title", "Detail Film");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

        TextView intro = (TextView) activity.findViewById(R.id.detail_intro);
        GridView episodes = (GridView) activity.findViewById(R.id.detail_episode_grid);
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // recommended is null-checked first because the child fragment and its view attach after
        // the page does; the loop ends only when both grids have rows.
        waitFor(() -> episodes.getAdapter().getCount() != 0 && recommended(detail) != null
                && recommended(detail).getAdapter().getCount() != 0);
        // The expected intro is the title followed by 的简介.
        assertEquals("Detail Film的简介", intro.getText().toString());
        assertEquals(1, episodes.getAdapter().getCount());
        GridView related = recommended(detail);
        assertEquals(1, related.getAdapter().getCount());
        assertEquals("Related Film", ((MovieDetailPo) related.getAdapter().getItem(0)).title);
        assertTrue(StubServer.requests().size() > 0);
    }

    @Test
    public void detailLabelsShowTheActorTypeAndYear() throws Exception {
        StubServer.start();
        // The pairs after the type set genres, year, douban_score, actor and intro on the movie
        // record.
        VideoPlayEndpoints.addMovie("d3", "Label Film", "teleplay", "genres", "喜剧", "year", "2009",
                "douban_score", "7.2", "actor", "张三", "intro", "一部喜剧");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailActivity.class).putExtra("movieid", "d3").putExtra("title", "Label Film")).setup().get();
        TextView year = (TextView) activity.findViewById(R.id.movie_detail_basic_year);
        // Polls until the year label holds the loaded year before asserting the exact text of
        // every label.
        waitFor(() -> year.getText().toString().contains("20"));
        assertEquals("年份：2009", year.getText().toString());
        assertEquals("主演：张三", ((TextView) activity.findViewById(R.id.movie_detail_basic_atrist)).getText().toString());
        assertEquals("类型：喜剧", ((TextView) activity.findViewById(R.id.movie_detail_basic_type)).getText().toString());
        // The score shows its value with 分 appended, with no prefix.
        assertEquals("7.2分", ((TextView) activity.findViewById(R.id.movie_detail_basic_score)).getText().toString());
        assertEquals("一部喜剧", ((TextView) activity.findViewById(R.id.detail_intro)).getText().toString());
    }

    /** A finger's tap on an episode plays it; it ticked the episode's box instead. On a phone's screen, where the episodes show. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapOnAnEpisodePlaysIt() throws Exception {
        ActivityController<DetailActivity> screen = openTeleplay("d4", "Tap Film");
        GridView episodes = (GridView) screen.get().findViewById(R.id.detail_episode_grid);
        TextView intro = (TextView) screen.get().findViewById(R.id.detail_intro);
        waitFor(() -> episodes.getChildCount() == 1 && intro.getText().length() > 0);
        View episode = episodes.getChildAt(0).findViewById(R.id.button);
        // The target is the cell's button view, so the tap point is computed from its own position
        // in the window.
        int[] at = new int[2];
        episode.getLocationInWindow(at);
        // DOWN then UP at the button's centre, sent through the decor view, so the normal touch
        // path picks the view that handles it; a 100x50 button at (20,300) is tapped at (70,325).
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + episode.getWidth() / 2, at[1] + episode.getHeight() / 2, 0));
        }
        // Idling 500 ms lets the click work posted to the main looper run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent player = shadowOf(screen.get()).getNextStartedActivity();
        // A null intent is compared as null, so the assertion fails with a message instead of a
        // NullPointerException.
        assertEquals(PlayerActivity.class.getName(), player == null ? null : player.getComponent().getClassName());
        screen.pause().stop().destroy();
    }

    /** At 720x1280 an episode is its label alone: no empty tick box or spinner under it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anEpisodeIsItsLabelAlone() throws Exception {
        ActivityController<DetailActivity> screen = openTeleplay("d5", "Cell Film");
        GridView episodes = (GridView) screen.get().findViewById(R.id.detail_episode_grid);
        waitFor(() -> episodes.getChildCount() == 1);
        View cell = episodes.getChildAt(0);
        // Equal heights mean nothing below the button takes space in the cell.
        assertEquals(cell.findViewById(R.id.button).getHeight(), cell.getHeight());
        assertEquals("第1集", ((TextView) cell.findViewById(R.id.button)).getText().toString());
        screen.pause().stop().destroy();
    }

    /** At 720x1280 the page opens at its top, 下载 on screen; it opened scrolled down to the episodes. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePageOpensAtItsTop() throws Exception {
        // In touch mode only views that are focusable in touch mode take focus when the page
        // opens, as on a page opened by a finger.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger opened it
        ActivityController<DetailActivity> screen = openTeleplay("d6", "Top Film");
        GridView episodes = (GridView) screen.get().findViewById(R.id.detail_episode_grid);
        waitFor(() -> episodes.getChildCount() == 1);
        View download = screen.get().findViewById(R.id.movie_detail_basic_download_movie);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns true and a full-height rect only when the whole download
        // button is on screen, so the page is not scrolled past it.
        assertTrue(download.getGlobalVisibleRect(shown) && shown.height() == download.getHeight());
        screen.pause().stop().destroy();
    }

    /** The signed-in user played 第1集 a minute: the page reads 继续播放 and marks it played (it read 立即播放, nothing marked). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFilmPlayedBeforeContinuesWithItsEpisodeMarked() throws Exception {
        VideoTests.signIn("detailer", "pw123456", false);
        RecordManager records = new RecordManager(new DataTask());
        // Stores a play record of episode d8s1 of d8 for the signed-in user.
        records.addWebRecord(WebRecordPo.newInstance("play", 600000L, 60000L, "d8", "d8s1", "video.example", "Seen Film", "1", "", ""));
        // Waiting until RecordManager is no longer busy makes sure the record is stored before the
        // page loads and reads it.
        VideoTests.await(() -> !records.isBusy());
        ActivityController<DetailActivity> screen = openTeleplay("d8", "Seen Film");
        TextView play = (TextView) screen.get().findViewById(R.id.movie_detail_basic_play_movie);
        GridView episodes = (GridView) screen.get().findViewById(R.id.detail_episode_grid);
        // Both conditions must hold: the episode cell exists and the play button has changed to
        // 继续播放.
        waitFor(() -> episodes.getChildCount() == 1 && "继续播放".contentEquals(play.getText()));
        // The visible play_progressBar in the cell is the played mark.
        assertEquals(View.VISIBLE, episodes.getChildAt(0).findViewById(R.id.play_progressBar).getVisibility());
        screen.pause().stop().destroy();
        // Logging out keeps the signed-in state from carrying into later tests.
        UserManager.getInstance().logout();
    }

    /** The detail page of a teleplay with one episode, 第1集. */
    private static ActivityController<DetailActivity> openTeleplay(String id, String title) throws Exception {
        StubServer.start();
        VideoPlayEndpoints.addMovie(id, title, "teleplay");
        VideoPlayEndpoints.addEpisode(id, id + "s1", "第1集", "http://dl.example/files/" + id + ".mp4", "G" + id, "C" + id);
        // setup drives the activity to resumed; the caller owns the controller and destroys it.
        return Robolectric.buildActivity(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailActivity.class).putExtra("movieid", id).putExtra("title", title)).setup();
    }

    /** The related movies that fail to load say why (the grid's empty view showed no word). */
    @Test
    public void relatedMoviesThatFailToLoadSayWhy() throws Exception {
        StubServer.start();
        VideoPlayEndpoints.addMovie("d9", "Lone Film", "movie");
        // The relations path answers 500 with an empty body, so the related list fails to load.
        StubServer.route("media.video.example", 80, "/tv/relations", r -> StubServer.Response.text(500, ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("movieid", "d9");
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        try {
            Fragment detail = screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // DownloadServiceRule.shows checks for the text inside the grid's parent, where the
            // empty view sits next to the grid.
            waitFor(() -> recommended(detail) != null
                    && DownloadServiceRule.shows((View) recommended(detail).getParent(), "网络不给力"));
        } finally {
            // Runs in finally, so the endpoints are registered again even when the wait fails.
            VideoPlayEndpoints.register();
            screen.pause().stop().destroy();
        }
    }

    private static GridView recommended(Fragment detail) {
        Fragment f = detail.getChildFragmentManager().findFragmentById(R.id.detail_recommend_container);
        // Returns null until the child fragment and its view exist, so waitFor conditions can call
        // it safely before the fragment attaches.
        return f == null || f.getView() == null ? null : (GridView) f.getView().findViewById(R.id.list);
    }
}
