/*
 * Plays an episode chosen on the detail page and works its subtitle popup, with all data served by
 * the stub server. Each test starts StubServer and registers a film, its episodes and a subtitle
 * with VideoPlayEndpoints. It then calls playFirstEpisode, which opens DetailActivity, waits for
 * the episode grid, taps the first cell and builds PlayerActivity from the intent the detail page
 * started. The subtitle popup is opened only after that, and the later waits reuse the popup and
 * list captured on the first open.
 */
package com.cyvolio.video.business.player;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoPlayEndpoints;
import com.cyvolio.video.business.detail.DetailActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowToast;

/**
 * An episode tapped on the detail page plays in the player; its subtitles are listed and the one
 * chosen is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayEpisodeWithSubtitlesTest {

    @Test
    public void episodePlaysAndChosenSubtitleShows() throws Exception {
        StubServer.start();
        VideoPlayEndpoints.addMovie("p1", "Play Film", "teleplay");
        VideoPlayEndpoints.markOldSearchResult("p1", "http://page.example/p1.html");
        // The last two arguments are the same pair later given to addSubtitle, so the subtitle
        // belongs to this first episode and not to the second, which has its own pair.
        VideoPlayEndpoints.addEpisode("p1", "", "第1集", "http://dl.example/files/p1e1.mp4", "GP1", "CP1");
        VideoPlayEndpoints.addEpisode("p1", "", "第2集", "http://dl.example/files/p1e2.mp4", "GP2", "CP2");
        // a file named in Chinese: its address goes %-escaped
        VideoPlayEndpoints.addSubtitle("GP1", "CP1", "北岸夜航.简体.srt", "1\n00:00:00,000 --> 01:00:00,000\n你好\n\n");

        // The 2 must equal the number of episodes registered above, because playFirstEpisode waits
        // until the grid's adapter holds exactly that many; with a wrong count the wait would not
        // end on its condition.
        PlayerActivity player = playFirstEpisode("p1", "Play Film", 2);
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.player_video_view));
        // The first cell's tap reached the player with the first episode's file address, so the
        // detail page passed that episode's link through the intent.
        assertEquals("http://dl.example/files/p1e1.mp4", video.getVideoPath());

        player.findViewById(R.id.layout_subtitle_selection).performClick();
        // The test polls for the latest popup rather than reading it straight after the click, so
        // the popup may appear later without failing the test.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview_subtitle_selection);
        // Only one subtitle was registered for this episode's pair, so the list holds one row.
        assertEquals(1, list.getAdapter().getCount());
        // With a null view, position 0 and id 0, this selects the single subtitle.
        list.performItemClick(null, 0, 0);

        final View subtitle = player.findViewById(R.id.tv_subtitle);
        // Visibility is polled because the subtitle is fetched and parsed after the click. Its one
        // cue runs from zero to one hour, so it covers the current playback time.
        await(() -> subtitle.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("字幕已开启", ShadowToast.getTextOfLatestToast());

        // Listed again, the loaded subtitle is one line, its name without 重试
        player.findViewById(R.id.layout_subtitle_selection).performClick();
        // The wait needs two things: the same popup window showing again, and its list having laid
        // out the single row before that row is measured.
        await(() -> popup.isShowing() && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // The row is no taller than its title view, so no second line, such as a retry label,
        // takes space beneath the title.
        assertTrue(row.getHeight() <= row.findViewById(R.id.tv_subtitle_title).getHeight());
        ArrayList<View> retries = new ArrayList<>();
        row.findViewsWithText(retries, "重试", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText gathers every descendant whose text matches, so an empty list means
        // the row shows no 重试 once the subtitle has loaded.
        assertTrue(retries.isEmpty());
        player.finish();
    }

    /** A subtitle whose download failed loads when its 重试 row is tapped (the tap did nothing). */
    @Test
    public void failedSubtitleLoadsWhenTappedAgain() throws Exception {
        StubServer.start();
        VideoPlayEndpoints.addMovie("p2", "Retry Film", "teleplay");
        VideoPlayEndpoints.markOldSearchResult("p2", "http://page.example/p2.html");
        VideoPlayEndpoints.addEpisode("p2", "", "第1集", "http://dl.example/files/p2e1.mp4", "GP3", "CP3");
        VideoPlayEndpoints.addSubtitle("GP3", "CP3", "retry.srt", "1\n00:00:00,000 --> 01:00:00,000\n你好\n\n");
        // Every request under /files/ on the subtitle host now answers 404, which makes the first
        // download fail.
        StubServer.route("subtitles.example", 80, "/files/", r -> StubServer.Response.text(404, ""));

        PlayerActivity player = playFirstEpisode("p2", "Retry Film", 1);

        player.findViewById(R.id.layout_subtitle_selection).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview_subtitle_selection);
        list.performItemClick(null, 0, 0);
        // Waiting for the failure toast makes sure the failed download has finished before the
        // endpoints are registered again.
        await(() -> "字幕加载失败".equals(ShadowToast.getTextOfLatestToast()));

        // The play endpoints are registered again so that the next subtitle download is answered.
        VideoPlayEndpoints.register();
        player.findViewById(R.id.layout_subtitle_selection).performClick();
        await(() -> popup.isShowing() && list.getChildCount() == 1);
        ArrayList<View> retries = new ArrayList<>();
        list.getChildAt(0).findViewsWithText(retries, "重试", View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if the row has no 重试 view, so this line checks both that the failed row
        // carries the label and that it is shown.
        assertTrue(retries.get(0).isShown());
        // The same row is tapped again, and this tap must start a new download rather than be
        // ignored.
        list.performItemClick(null, 0, 0);
        final View subtitle = player.findViewById(R.id.tv_subtitle);
        await(() -> subtitle.getVisibility() == View.VISIBLE);
        player.finish();
    }

    /** Opens the film's detail page, waits for its episodes, taps the first and plays it, prepared, in the player. */
    private static PlayerActivity playFirstEpisode(String movieId, String title, int episodeCount) throws Exception {
        // The detail page gets only the film id and title as extras, and it loads everything else
        // from the stub.
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("movieid", movieId).putExtra("title", title);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, detailIntent).setup().get();
        final GridView episodes = (GridView) detail.findViewById(R.id.detail_episode_grid);
        // Waits until the episode list fetched for the film fills the grid with the expected
        // count.
        await(() -> episodes.getAdapter().getCount() == episodeCount);
        episodes.performItemClick(null, 0, 0);

        // The detail page's tap only records the started intent, so the player is built from that
        // intent and receives exactly the extras the detail page set.
        Intent playIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), playIntent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, playIntent).setup().get();
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.player_video_view));
        // The shadowed video view never prepares by itself, so the prepared callback is fired by
        // hand, with null for the media player argument.
        video.getOnPreparedListener().onPrepared(null);
        return player;
    }
}
