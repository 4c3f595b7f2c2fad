/*
 * Covers several ways a video reaches the player. One is a view intent handled by
 * PlayerExportActivity. Others are PlayerLauncherHelper.playCloudVodplay for a cloud file and
 * playMovieEpisode for a film's episode list. The last is PlayerLauncher.launch with an empty
 * bundle. When a helper starts an activity, the test takes the intent recorded on the application
 * shadow and builds PlayerActivity from it, so the player sees exactly what the helper put in.
 * playCloud polls for a video path, because the cloud address comes from the stub service after
 * setup. The local file and the episode list set their path during setup and are checked at once.
 */
package com.cyvolio.video.business.player;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoPlayEndpoints;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayPo;
import com.cyvolio.video.business.player.constant.VideoModule;
import com.cyvolio.video.support.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The player plays a file another app opens with it, and a cloud file from the address the cloud-play
 * service gives, in the copy picked in the quality chooser; the next button plays the following
 * episode; a movie without episodes opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExportActivityTest {

    @Test
    public void fileOpenedByAnotherAppPlays() {
        // A file URI typed as mp4 and aimed directly at PlayerExportActivity, so no intent
        // resolution is involved.
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("file:///sdcard/Movies/clip.mp4"), "video/mp4")
                .setClass(RuntimeEnvironment.getApplication(), PlayerExportActivity.class);
        PlayerExportActivity player = Robolectric.buildActivity(PlayerExportActivity.class, view).setup().get();
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.player_video_view));
        // The player plays the URI's path without the file scheme, and the title shows the last
        // path segment, clip.mp4.
        assertEquals("/sdcard/Movies/clip.mp4", video.getVideoPath());
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void cloudFilePlaysFromTheAddressTheServiceGives() throws Exception {
        StubServer.start();
        // Only the fields set here are filled; the rest of the VodplayPo keeps its defaults.
        VodplayPo file = new VodplayPo();
        file.file_name = "cloud.mp4";
        file.src_url = "http://dl.example/files/cloud.mp4";
        file.gcid = "GCLOUD";
        file.cid = "CCLOUD";
        PlayerActivity player = playCloud(file);
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.player_video_view));
        // No copies are registered for this address, so the played path is src_url itself, and the
        // quality button shows 标清.
        assertEquals("http://dl.example/files/cloud.mp4", video.getVideoPath());
        assertEquals("标清", ((TextView) player.findViewById(R.id.tv_quality_selection)).getText().toString());
    }

    /** Plays the cloud-space file; the player, once its video has an address. */
    private static PlayerActivity playCloud(VodplayPo file) {
        PlayerLauncherHelper.playCloudVodplay(RuntimeEnvironment.getApplication(), file, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.player_video_view));
        // The path is set only after the stub service answers, so it is polled instead of read
        // straight after setup.
        waitFor(() -> video.getVideoPath() != null);
        return player;
    }

    /** A cloud file in three copies: the button names the playing one, the chooser lists all, a pick plays its own. */
    @Test
    public void qualityChooserPlaysThePickedCopy() throws Exception {
        StubServer.start();
        // Copies are registered under 0 and 2 for one source address. The chooser lists three
        // rows, and picking position 2 later plays the copy registered under 2.
        VideoPlayEndpoints.addCopy("http://dl.example/files/three.mp4", 0, "http://dl.example/files/three-320.mp4");
        VideoPlayEndpoints.addCopy("http://dl.example/files/three.mp4", 2, "http://dl.example/files/three-720.mp4");
        VodplayPo file = new VodplayPo();
        file.file_name = "three.mp4";
        file.src_url = "http://dl.example/files/three.mp4";
        PlayerActivity player = playCloud(file);
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.player_video_view));
        TextView button = (TextView) player.findViewById(R.id.tv_quality_selection);
        // Before any pick the button reads 标清, the same label the single-copy cloud file shows.
        assertEquals("标清", button.getText().toString());

        player.findViewById(R.id.layout_quality_selection).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview_quality_selection);
        // Rows exist only once the list lays them out, so the child count is polled until all
        // three are there.
        waitFor(() -> list.getChildCount() == 3);
        // Each title is followed by a space, so the expected string ends with one.
        String titles = "";
        for (int i = 0; i < 3; i++) {
            titles += ((TextView) list.getChildAt(i).findViewById(R.id.tv_quality_title)).getText() + " ";
        }
        assertEquals("流畅 标清 高清 ", titles);
        // Row 2 is passed as the view, with position and id both 2.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        // The new path is set asynchronously after the confirmation, so it is polled, and then the
        // button names the picked copy.
        waitFor(() -> "http://dl.example/files/three-720.mp4".equals(video.getVideoPath()));
        assertEquals("高清", button.getText().toString());
    }

    @Test
    public void nextButtonPlaysTheFollowingEpisode() {
        // No stub server is needed, because the film and its two episodes are built in memory and
        // handed to the helper.
        MovieDetailPo detail = new MovieDetailPo();
        detail.title = "Two Parts";
        detail.url = "http://page.example/two.html";
        EpisodeListPo list = new EpisodeListPo();
        list.source = "site";
        list.episode_list = new EpisodeListPo.EpisodePo[]{episode("http://dl.example/files/two1.mp4"),
                episode("http://dl.example/files/two2.mp4")};
        // The first episode of the list is passed as the one to play, so the player knows there is
        // a following episode.
        PlayerLauncherHelper.playMovieEpisode(RuntimeEnvironment.getApplication(), detail, list, list.episode_list[0], 0, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.player_video_view));
        assertEquals("http://dl.example/files/two1.mp4", video.getVideoPath());
        // The prepared callback is fired by hand, and only then is the next button expected to be
        // enabled.
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(player.findViewById(R.id.iv_video_next).isEnabled());

        player.findViewById(R.id.iv_video_next).performClick();
        assertEquals("http://dl.example/files/two2.mp4", video.getVideoPath());
        // After moving to the second of two episodes there is nothing after it, so the next button
        // turns disabled.
        assertFalse(player.findViewById(R.id.iv_video_next).isEnabled());
    }

    private static EpisodeListPo.EpisodePo episode(String url) {
        EpisodeListPo.EpisodePo e = new EpisodeListPo.EpisodePo();
        // The title is the text after the last slash, so an address ending in /two1.mp4 gives
        // two1.mp4.
        e.episode_title = url.substring(url.lastIndexOf('/') + 1);
        e.url = url;
        return e;
    }

    @Test
    public void movieWithoutEpisodesOpensNothing() {
        // launch returns false for an empty bundle, and the application records no started
        // activity, so getNextStartedActivity yields null.
        assertFalse(PlayerLauncher.getInstance().launch(RuntimeEnvironment.getApplication(), VideoModule.CLOUD,
                new Bundle(), null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
