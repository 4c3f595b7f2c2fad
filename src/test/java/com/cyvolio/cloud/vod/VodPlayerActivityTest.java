/*
 * Plays videos in the player activity under Robolectric, against a local stub server that serves
 * files, definitions and the player library package. Each test opens the player through
 * VodManager.play and builds the activity from the intent it records. It then fakes the creation
 * of the activity's surface so playback can begin, and lets two seconds of main-looper time pass.
 * ShadowMediaPlayer is told each video's length in advance, keyed by its url. Cloud videos start
 * asynchronously, so tests poll with waitFor before they check. The library test walks the
 * download manager, the completion broadcast and the install service by hand.
 */
package com.cyvolio.cloud.vod;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;
import com.cyvolio.cloud.vod.libscomponent.PlayerLibHelper;
import com.cyvolio.cloud.vod.libscomponent.VodPlayerInstallLibService;
import com.cyvolio.cloud.vod.playrecord.PlayRecord;
import com.cyvolio.cloud.vod.playrecord.RecordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import com.cyvolio.cloud.action.more.SettingItemTest;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.PlayerLibEndpoints;
import com.cyvolio.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VodPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The stub server must be running before any test asks it for a file address or the player
        // contacts it.
        StubServer.start();
    }

    /**
     * setup() draws no window, so the surface is never created on its own and every callback on
     * its fake holder is told it was. The surface is taken to be the first child of
     * surface_view_parent.
     */
    private ActivityController<VodPlayerActivity> open(VodPlayInfo info) {
        VodManager.getInstance().play(app, info);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VodPlayerActivity> c = Robolectric.buildActivity(VodPlayerActivity.class, started).setup();
        SurfaceView surface = (SurfaceView) ((android.view.ViewGroup) c.get().findViewById(R.id.surface_view_parent)).getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // Two seconds of main-looper time let delayed posts run before the caller checks playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return c;
    }

    /** Opens the player on a video of durationMs at url (a local path or a file host address). */
    private ActivityController<VodPlayerActivity> openVideo(String title, String url, int durationMs, VideoSourceType type) {
        // ShadowMediaPlayer only prepares sources it has media info for. Registering the url with
        // durationMs and a preparation delay of 0 lets it prepare at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        VodPlayInfo info = new VodPlayInfo();
        info.title = title;
        info.url = url;
        // The source type is stored in info.subtitle.
        info.subtitle = type;
        return open(info);
    }

    @Test
    public void localVideoPlaysPausesAndIsResumedWhereLeft() {
        String path = "/sdcard/Movies/holiday.mp4";
        // The local path is also the title, yet the title view shows only holiday, without folder
        // or extension.
        ActivityController<VodPlayerActivity> c = openVideo(path, path, 120000, VideoSourceType.local_appinner);
        VodPlayerActivity a = c.get();
        assertTrue(a.isPlaying());
        assertEquals("holiday", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        // A click on main_btn pauses the playing video.
        a.findViewById(R.id.main_btn).performClick();
        assertFalse(a.isPlaying());
        // mCurPlayPos is set to the same 45000 as the seek, so the position saved on teardown is
        // 45000 whichever of the two it comes from.
        assertTrue(a.seekToPlayer(45000));
        a.mCurPlayPos = 45000;
        // Pausing, stopping and destroying leaves a play record that is found afterwards by the
        // file's path.
        c.pause().stop().destroy();

        PlayRecord record = RecordManager.getInstance().recordDao.findByLocation(path);
        assertNotNull(record);
        assertEquals(45000, record.position);
        // VodManager gives the same 45000 for the episode rebuilt from the activity's params, so a
        // reopened video resumes there.
        assertEquals(45000, VodManager.getPlayPosition(new MediaItem(VideoSourceType.local_appinner,
                a.mVodPlayerParams.getCurEpisode()).getCurEpisode()));
    }

    @Test
    public void cloudVideoPlaysOnceTheServiceSaysItCanAndAnUnplayableOneShowsTheError() throws Exception {
        // addFile serves 250000 zero bytes and returns their address. With 90000 ms registered for
        // that url, the player plays once the service lets it.
        String url = DownloadEndpoints.addFile("concert.mp4", new byte[250000]);
        VodPlayerActivity a = openVideo("concert.mp4", url, 90000, VideoSourceType.cloudlist).get();
        waitFor(a::isPlaying);
        assertTrue(a.isPlaying());

        // This video is opened with open directly, so no media info is registered for its url. The
        // player shows its first-loading error and does not play.
        VodPlayInfo bad = new VodPlayInfo();
        bad.title = "notes.txt";
        bad.url = DownloadEndpoints.addFile("notes.txt", new byte[10]);
        VodPlayerActivity b = open(bad).get();
        waitFor(() -> b.mVodPlayerView.isFirstLoadingErrorShown());
        assertTrue(b.mVodPlayerView.isFirstLoadingErrorShown());
        assertFalse(b.isPlaying());
    }

    @Test
    public void draggingTheSeekBarShowsTheTimeDraggedTo() throws Exception {
        String url = DownloadEndpoints.addFile("lecture.mp4", new byte[250000]);
        VodPlayerActivity a = openVideo("lecture.mp4", url, 100000, VideoSourceType.cloudlist).get();
        waitFor(a::isPlaying);

        // a finger on the bar's middle, then drawn to its three quarters
        SeekBar bar = (SeekBar) a.findViewById(R.id.vod_video_seekbar);
        // y is the bar's vertical middle. The touch goes down at half the width and moves to three
        // quarters of it 50 ms later.
        int y = bar.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 3 / 4f, y, 0));
        String shown = ((TextView) a.findViewById(R.id.tv_timeplay_elap)).getText().toString();
        // Three quarters of a 100000 ms video is about 75000 ms, so progress passes 50000. The
        // elapsed label shows the dragged time as hours:minutes:seconds, roughly 00:01:15, hence
        // the 00:01: prefix.
        assertTrue(shown, bar.getProgress() > 50000 && shown.startsWith("00:01:"));
    }

    /** The played time and the length stand apart (they read as one, "00:00:0200:01:30"). */
    @Test
    public void thePlayedTimeAndTheLengthStandApart() throws Exception {
        ActivityController<VodPlayerActivity> c = openVideo("walk.mp4", DownloadEndpoints.addFile("walk.mp4", new byte[250000]),
                90000, VideoSourceType.cloudlist);
        waitFor(c.get()::isPlaying);
        View played = c.get().findViewById(R.id.tv_timeplay_elap);
        View length = c.get().findViewById(R.id.vod_video_total_time);
        // Holds the window x positions of the two labels; the played label's right edge, its x
        // plus width, must lie left of the length label's x.
        int[] a = new int[2];
        int[] b = new int[2];
        played.getLocationInWindow(a);
        length.getLocationInWindow(b);
        c.pause().stop().destroy();
        assertTrue(a[0] + played.getWidth() < b[0]);
    }

    /** 清晰度 lists the definitions the play service has for the video, the playing one marked; a pick plays it (流畅 over an empty menu). */
    @Test
    public void theDefinitionMenuListsTheVideosDefinitionsAndAPickPlaysIt() throws Exception {
        String url = DownloadEndpoints.addFile("recital.mp4", new byte[250000]);
        // Definitions 1 and 2 are registered for the file. The menu fills asynchronously, so the
        // wait covers both playback and at least one menu row.
        DownloadEndpoints.setDefinitions("recital.mp4", 1, 2);
        ActivityController<VodPlayerActivity> c = openVideo("recital.mp4", url, 90000, VideoSourceType.cloudlist);
        VodPlayerActivity a = c.get();
        TextView button = (TextView) a.findViewById(R.id.definition_choice_btn);
        android.view.ViewGroup menu = (android.view.ViewGroup) a.findViewById(R.id.definition_choide_layout);
        waitFor(() -> a.isPlaying() && menu.getChildCount() > 0);
        // The button names the playing definition, 高清. A click shows the menu, whose second row is
        // 标清.
        assertEquals("高清", button.getText().toString());
        button.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        TextView standard = (TextView) menu.getChildAt(1);
        assertEquals("标清", standard.getText().toString());

        // Keeps the current player object, so the wait ends only when picking 标清 has put a new
        // player in its place and that one plays.
        Object before = a.mMediaPlayer;
        standard.performClick();
        waitFor(() -> a.mMediaPlayer != before && a.isPlaying());
        assertEquals("标清", button.getText().toString());
        c.pause().stop().destroy();
    }

    /** A video in 标清 and 流畅 only: 清晰度 reads 标清 and the menu marks it (it read 高清, nothing marked). */
    @Test
    public void aVideoWithoutTheDefaultDefinitionNamesAndMarksOneItHas() throws Exception {
        String url = DownloadEndpoints.addFile("sonata.mp4", new byte[250000]);
        // Only definitions 2 and 3 are registered, so the menu fills to exactly two rows. The
        // marked row is the one whose text is not white: the first row, 标清, is marked and the
        // second stays white.
        DownloadEndpoints.setDefinitions("sonata.mp4", 2, 3);
        ActivityController<VodPlayerActivity> c = openVideo("sonata.mp4", url, 90000, VideoSourceType.cloudlist);
        android.view.ViewGroup menu = (android.view.ViewGroup) c.get().findViewById(R.id.definition_choide_layout);
        waitFor(() -> c.get().isPlaying() && menu.getChildCount() == 2);
        assertEquals("标清", ((TextView) c.get().findViewById(R.id.definition_choice_btn)).getText().toString());
        assertEquals("标清", ((TextView) menu.getChildAt(0)).getText().toString());
        assertNotEquals(Color.WHITE, ((TextView) menu.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) menu.getChildAt(1)).getCurrentTextColor());
        c.pause().stop().destroy();
    }

    @Test
    public void missingPlayerLibraryIsOfferedDownloadedFromItsServiceCheckedAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // the harness numbers downloads from 0, which the download receiver takes for none
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://dl.example/files/earlier.bin")));
        // A local video opened with the player library missing brings up a dialog offering it; its
        // OK button is clicked by text.
        String path = "/sdcard/Movies/trip.mp4";
        openVideo(path, path, 60000, VideoSourceType.local_appinner);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SettingItemTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok)));

        // the system's download manager fetches the package from the library service
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(1));
        File zip = new File(request.getDestination().getPath());
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(zip.toPath(), in.readAllBytes());
        }
        // Marking the request successful and broadcasting completion for id 1 plays the system's
        // part when a download finishes. Idling then runs the receiver, which starts the install
        // service.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        // Other services may already have been started, so recorded starts are skipped until the
        // install service's own.
        Intent install = shadowOf(app).getNextStartedService();
        while (!VodPlayerInstallLibService.class.getName().equals(install.getComponent().getClassName())) {
            install = shadowOf(app).getNextStartedService();
        }
        // The service is created and given one start command by hand. The zip vanishing marks the
        // end of the install, and the looper is then idled so the toast shows.
        Robolectric.buildService(VodPlayerInstallLibService.class, install).create().startCommand(0, 1);
        waitFor(() -> !zip.exists());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.vod_player_lib_install_success), ShadowToast.getTextOfLatestToast());
        assertEquals("2.1.3.15", PlayerLibHelper.getLibsVersion(app));
        assertTrue(new File(app.getFilesDir(), PlayerLibEndpoints.LIBRARY).isFile());
    }
}
