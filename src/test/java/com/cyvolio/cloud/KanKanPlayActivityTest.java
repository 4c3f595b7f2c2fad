/*
 * Plays a cloud address in the player screen and checks three things. A saved play record makes it
 * resume from the stored position, the pause button toggles playback, and Back writes the position
 * and duration back to the record. The media player is a Robolectric shadow given a fixed duration
 * for the URL. The record is saved through the record manager before the activity starts, and it
 * is read back by the same location at the end.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import com.cyvolio.cloud.player.PlayModeFactory;
import com.cyvolio.cloud.player.PlayMode;
import com.cyvolio.cloud.vod.playrecord.PlayRecord;
import com.cyvolio.cloud.vod.playrecord.RecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class KanKanPlayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cloudAddressPlaysFromWhereItWasLeftPausesAndKeepsThePositionOnLeaving() throws Exception {
        String url = "http://vod.cloud.example/play/0123abcd/lecture.mp4";
        // The shadow reports 1,200,000 ms for this source, and the activity keeps durations in
        // seconds, so mMovieDuration must read 1200.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(1200000, 0));
        PlayRecord left = new PlayRecord();
        left.location = url;
        left.title = "lecture";
        // Record positions are in seconds: the stored 300 is expected back from the player as at
        // least 300,000 ms.
        left.position = 300;
        RecordManager.getInstance().recordDao.save(left);

        Intent intent = new Intent(app, KanKanPlayActivity.class).putExtra(PlayModeFactory.EXTRA_MODE, PlayMode.MODE_CLOUD_URL)
                .putExtra(PlayModeFactory.EXTRA_URL, url).putExtra(PlayModeFactory.EXTRA_NAME, "lecture");
        KanKanPlayActivity a = Robolectric.buildActivity(KanKanPlayActivity.class, intent).setup().get();
        // Robolectric does not create the surface on its own, so each registered callback is told
        // by hand that it was created, which lets the activity's surface code run.
        for (SurfaceHolder.Callback cb : shadowOf(a.mSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(a.mSurfaceView.getHolder());
        }
        // Playback and the seek to the saved position happen asynchronously, so the test polls
        // until all three conditions hold before asserting them.
        waitFor(() -> a.mPlayer != null && a.mPlayer.isPlaying() && a.mPlayer.getCurrentPosition() >= 300000);
        assertTrue(a.mPlayer.isPlaying());
        assertEquals(1200, a.mMovieDuration);
        assertTrue(a.mPlayer.getCurrentPosition() >= 300000);

        a.findViewById(R.id.play_start_pause_gnr).performClick();
        assertFalse(a.mPlayer.isPlaying());
        assertEquals(5, a.mStatus);
        a.findViewById(R.id.play_start_pause_gnr).performClick();
        assertTrue(a.mPlayer.isPlaying());
        // Waits until some played time is counted and the playing time is at least 300 seconds, so
        // the record saved on Back has a position to keep.
        waitFor(() -> a.mHasPlayedTime > 0 && a.mPlayingTime >= 300);

        // Back both finishes the screen and saves the record; the saved position must be at least
        // 300 and the duration 1200.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        PlayRecord kept = RecordManager.getInstance().recordDao.findByLocation(url);
        assertTrue(kept.position >= 300);
        assertEquals(1200, kept.duration);
    }
}
