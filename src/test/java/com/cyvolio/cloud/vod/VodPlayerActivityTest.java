package com.cyvolio.cloud.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import com.cyvolio.cloud.vod.playrecord.PlayRecord;
import com.cyvolio.cloud.vod.playrecord.RecordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VodPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private ActivityController<VodPlayerActivity> open(VodPlayInfo info) {
        VodManager.getInstance().play(app, info);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VodPlayerActivity> c = Robolectric.buildActivity(VodPlayerActivity.class, started).setup();
        SurfaceView surface = (SurfaceView) ((android.view.ViewGroup) c.get().findViewById(R.id.surface_view_parent)).getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return c;
    }

    @Test
    public void localVideoPlaysPausesAndIsResumedWhereLeft() {
        String path = "/sdcard/Movies/holiday.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(120000, 0));
        VodPlayInfo info = new VodPlayInfo();
        info.title = path;
        info.url = path;
        info.subtitle = VideoSourceType.local_appinner;

        ActivityController<VodPlayerActivity> c = open(info);
        VodPlayerActivity a = c.get();
        assertTrue(a.isPlaying());
        assertEquals("holiday", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        a.findViewById(R.id.main_btn).performClick();
        assertFalse(a.isPlaying());
        assertTrue(a.seekToPlayer(45000));
        a.mCurPlayPos = 45000;
        c.pause().stop().destroy();

        PlayRecord record = RecordManager.getInstance().recordDao.findByLocation(path);
        assertNotNull(record);
        assertEquals(45000, record.position);
        assertEquals(45000, VodManager.getPlayPosition(new MediaItem(VideoSourceType.local_appinner,
                a.mVodPlayerParams.getCurEpisode()).getCurEpisode()));
    }

    @Test
    public void cloudVideoPlaysOnceTheServiceSaysItCanAndAnUnplayableOneShowsTheError() throws Exception {
        String url = DownloadEndpoints.addFile("concert.mp4", new byte[250000]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
        VodPlayInfo info = new VodPlayInfo();
        info.title = "concert.mp4";
        info.url = url;
        info.subtitle = VideoSourceType.cloudlist;
        VodPlayerActivity a = open(info).get();
        await(a::isPlaying);
        assertTrue(a.isPlaying());

        VodPlayInfo bad = new VodPlayInfo();
        bad.title = "notes.txt";
        bad.url = DownloadEndpoints.addFile("notes.txt", new byte[10]);
        VodPlayerActivity b = open(bad).get();
        await(() -> b.mVodPlayerView.isFirstLoadingErrorShown());
        assertTrue(b.mVodPlayerView.isFirstLoadingErrorShown());
        assertFalse(b.isPlaying());
    }

    @Test
    public void draggingTheSeekBarShowsTheTimeDraggedTo() throws Exception {
        String url = DownloadEndpoints.addFile("lecture.mp4", new byte[250000]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100000, 0));
        VodPlayInfo info = new VodPlayInfo();
        info.title = "lecture.mp4";
        info.url = url;
        info.subtitle = VideoSourceType.cloudlist;
        VodPlayerActivity a = open(info).get();
        await(a::isPlaying);

        // a finger on the bar's middle, then drawn to its three quarters
        SeekBar bar = (SeekBar) a.findViewById(R.id.vod_video_seekbar);
        int y = bar.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 3 / 4f, y, 0));
        String shown = ((TextView) a.findViewById(R.id.tv_timeplay_elap)).getText().toString();
        assertTrue(shown, bar.getProgress() > 50000 && shown.startsWith("00:01:"));
    }
}
