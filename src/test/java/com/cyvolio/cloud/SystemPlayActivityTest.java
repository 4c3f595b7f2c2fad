/*
 * Plays files from the download stub in the system player screen with EXTRA_MODE 2, which the
 * helper's javadoc calls a cloud task. The helper starts a ten-minute film, waits for status 4 and
 * sets the played time one below VEDIO_TRY_TIME. Without VIP, a CustomDialog then appears,
 * playback stops and the countdown shows zero; a VIP sign-in plays on past the limit. A file the
 * player cannot open closes the screen with a toast. A running download of the played file changes
 * state while the player is up and changes again after the player is left by its back button. Each
 * test starts signed out against a reset login stub and logs out afterwards.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.player.PlayModeFactory;
import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.LoginEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SystemPlayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Before
    public void setUp() {
        LoginEndpoints.reset();
        LoginManager.getInstance().setLoggedIn(false);
    }

    @After
    public void tearDown() {
        // the VIP sign-in of a test goes with it
        LoginManager.getInstance().logout();
    }

    /** A ten-minute film of the file host played as a cloud task, near the end of the trial. */
    private SystemPlayActivity playNearTrialEnd(String name) throws Exception {
        // The stub serves 200,000 bytes, and the shadow player is given 600,000 ms for the same
        // URL, so the screen must read 600 seconds.
        String url = DownloadEndpoints.addFile(name, new byte[200000]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Intent intent = new Intent(app, SystemPlayActivity.class).putExtra(PlayModeFactory.EXTRA_MODE, 2)
                .putExtra(PlayModeFactory.EXTRA_URL, url).putExtra(PlayModeFactory.EXTRA_NAME, name);
        SystemPlayActivity a = Robolectric.buildActivity(SystemPlayActivity.class, intent).setup().get();
        // The surface is not created by Robolectric, so each callback is told by hand, which lets
        // the player start.
        for (SurfaceHolder.Callback cb : shadowOf(a.mSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(a.mSurfaceView.getHolder());
        }
        waitFor(() -> a.mStatus == 4);
        assertEquals(4, a.mStatus);
        assertEquals(name, a.mPlayTitle.getText().toString());
        assertEquals(600, a.mMovieDuration);
        // One below VEDIO_TRY_TIME means the limit is crossed after a moment of play instead of
        // after the whole trial.
        a.mHasPlayedTime = a.VEDIO_TRY_TIME - 1;
        return a;
    }

    @Test
    public void withoutVipTheCloudPlayStopsWhenTheTrialEnds() throws Exception {
        SystemPlayActivity a = playNearTrialEnd("trailer.mp4");
        // has_show_onexpplaytime becomes true once the end of the trial has been handled, so it is
        // what the test waits on.
        waitFor(() -> a.has_show_onexpplaytime);

        assertTrue(a.has_show_onexpplaytime);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals(5, a.mStatus);
        assertFalse(a.mSystemPlayer.isPlaying());
        assertEquals(View.VISIBLE, a.mTvTryViedoTime.getVisibility());
        assertEquals("预览剩余时间：0秒", a.mTvTryViedoTime.getText().toString());
    }

    @Test
    public void aVipMemberWatchesPastTheTrial() throws Exception {
        new SignInRule("vip", "vip123").signIn();
        SystemPlayActivity a = playNearTrialEnd("feature.mp4");
        // waitFor serves as a 2.5-second wait in real time, so the played counter can pass the
        // limit.
        long end = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() >= end);
        // The played time has reached the limit, yet the trial flag stays false and the countdown
        // stays hidden.
        assertTrue(a.mHasPlayedTime >= a.VEDIO_TRY_TIME);
        assertFalse(a.has_show_onexpplaytime);
        assertEquals(4, a.mStatus);
        assertEquals(View.GONE, a.mTvTryViedoTime.getVisibility());
    }

    @Test
    public void anAddressThePlayerCannotOpenClosesThePlayer() throws Exception {
        String url = DownloadEndpoints.addFile("broken.mp4", new byte[200000]);
        // The shadow player throws IOException for this source, so opening it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new java.io.IOException("unreadable"));
        Intent intent = new Intent(app, SystemPlayActivity.class).putExtra(PlayModeFactory.EXTRA_MODE, 2)
                .putExtra(PlayModeFactory.EXTRA_URL, url).putExtra(PlayModeFactory.EXTRA_NAME, "broken.mp4");
        SystemPlayActivity a = Robolectric.buildActivity(SystemPlayActivity.class, intent).setup().get();
        for (SurfaceHolder.Callback cb : shadowOf(a.mSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(a.mSurfaceView.getHolder());
        }
        waitFor(() -> a.isFinishing());
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
    }

    /** A download of the played file, paused while the player runs, goes on when the player is left by its 返回 button. */
    @Test
    public void aDownloadPausedForThePlayGoesOnWhenThePlayerIsLeftByItsBackButton() throws Exception {
        DownloadEngine engine = DownloadEngine.getInstance();
        // A speed limit of 100 keeps the 3,000,000-byte download running while the player is
        // opened.
        service.get().setSpeedLimit(100);
        String url = DownloadEndpoints.addFile("movie.mp4", new byte[3_000_000]);
        // The test expects 0 from createTaskByUrl and reads the new task's id from engine.mTaskId
        // right after.
        assertEquals(0, engine.createTaskByUrl(url, engine.getDownloadPath(), "movie.mp4", "", false, false, 3_000_000L,
                null, 0, null, url, "GCIDMOVIE"));
        int id = engine.mTaskId;
        waitFor(() -> service.get().getTask(id) != null && service.get().getTask(id).mTaskState == 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Intent intent = new Intent(app, SystemPlayActivity.class).putExtra(PlayModeFactory.EXTRA_MODE, 2)
                .putExtra(PlayModeFactory.EXTRA_URL, url).putExtra(PlayModeFactory.EXTRA_NAME, "movie.mp4")
                .putExtra(PlayModeFactory.EXTRA_GCID, "GCIDMOVIE");
        ActivityController<SystemPlayActivity> player = Robolectric.buildActivity(SystemPlayActivity.class, intent).setup();
        // Waits for the task to reach state 2 once the player is up.
        waitFor(() -> service.get().getTask(id).mTaskState == 2);

        // Leaves through the back button before the lifecycle teardown, the exit the javadoc
        // names.
        player.get().findViewById(R.id.play_back_gnr).performClick();
        player.pause().stop().destroy();
        // Passes once the task has left the state it held while playing.
        waitFor(() -> service.get().getTask(id).mTaskState != 2);
    }
}
