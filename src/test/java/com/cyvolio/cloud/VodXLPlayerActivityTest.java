/*
 * Robolectric tests of the metered player activity, each playing a file from the stub file host
 * and checking billing, the trial limit and resuming. The play helper registers the file, puts a
 * new PlayerSession on the shared holder, launches the activity with the mode, URL and name
 * extras, and calls surfaceCreated by hand. Tests share the billing grant, the login singleton and
 * the play-record store. tearDown presses back on every opened player that is still running, then
 * resets the grant and signs out, so no test's state reaches the next.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import com.cyvolio.cloud.billing.BillingApi;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.newplayer.VodXLPlayerActivity;
import com.cyvolio.cloud.player.PlayModeFactory;
import com.cyvolio.cloud.player.launcher.PlayListHolder;
import com.cyvolio.cloud.player.playlist.PlayerSession;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.vod.playrecord.RecordManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The metered player: a cloud file plays through the media server and each play is charged. */
@RunWith(RobolectricTestRunner.class)
public class VodXLPlayerActivityTest {
    /**
     * The Robolectric application, used to build launch intents and to read the expected toast
     * string.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Provides the download service for the player, and the static waitFor used below to poll
     * until a condition holds.
     */
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Before
    public void setUp() {
        // Each test starts signed out with fresh login endpoints; a test that needs VIP signs in
        // itself through SignInRule.
        LoginEndpoints.reset();
        LoginManager.getInstance().setLoggedIn(false);
        // every address the player opens is a ten-minute film
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** The players a test opened; those still playing are left as the user leaves them (back), so their timers stop with the test. */
    private final java.util.List<VodXLPlayerActivity> opened = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        // Only players not already finishing get the back key; a player a test already closed is
        // left alone.
        for (VodXLPlayerActivity a : opened) {
            if (!a.isFinishing()) {
                // Back is sent the way the user leaves, not through finish(), so the player runs
                // its own leaving path and stops its timers.
                a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        }
        // Sets the test grant back to 0, 0 so a grant given by one test (3600 in two of them) does
        // not carry into the next.
        BillingApi.grantForTest(0, 0);
        // the VIP sign-in of a test goes with it
        LoginManager.getInstance().logout();
    }

    /** A file of the file host handed to the player as a cloud task, as a launcher hands it. */
    private VodXLPlayerActivity play(String name) throws Exception {
        // The 200000 bytes only give the host something to serve; the film's length comes from the
        // media-info provider set in setUp.
        String url = DownloadEndpoints.addFile(name, new byte[200000]);
        // Every launch gets a new PlayerSession on the process-wide holder.
        PlayListHolder.getInstance().setCurrentSession(new PlayerSession(null));
        Intent intent = new Intent(app, VodXLPlayerActivity.class).putExtra(PlayModeFactory.EXTRA_MODE, 2)
                .putExtra(PlayModeFactory.EXTRA_URL, url).putExtra(PlayModeFactory.EXTRA_NAME, name);
        // setup() takes the activity through create, start, resume and visible before the surface
        // exists.
        VodXLPlayerActivity a = Robolectric.buildActivity(VodXLPlayerActivity.class, intent).setup().get();
        opened.add(a);
        // Robolectric never creates a real surface, so each callback registered on the fake holder
        // is told by hand that the surface now exists.
        for (SurfaceHolder.Callback cb : shadowOf(a.mSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(a.mSurfaceView.getHolder());
        }
        return a;
    }

    @Test
    public void theUnpaidBillingAccountRefusesTheMeteredPlay() throws Exception {
        new SignInRule("vip", "vip123").signIn();
        // The count is read before playing, so the check at the end needs only one more charge
        // during this play, whatever earlier tests charged.
        int charges = BillingApi.getChargeCount();
        VodXLPlayerActivity a = play("metered.mp4");
        // Billing answers asynchronously; the test polls until the player closes itself.
        waitFor(a::isFinishing);

        assertTrue(a.isFinishing());
        assertTrue(BillingApi.getChargeCount() > charges);
        assertEquals(app.getString(R.string.player_billing_no_time), ShadowToast.getTextOfLatestToast());
        // The refusal comes before any media player is made.
        assertNull(a.mPlayer);
    }

    @Test
    public void withoutVipThePlayStopsWhenTheTrialEnds() throws Exception {
        // A grant is given, but nobody is signed in, so the play runs as a trial.
        BillingApi.grantForTest(3600, 0);
        VodXLPlayerActivity a = play("trial.mp4");
        waitFor(() -> a.mPlayer != null && a.mPlayer.isPlaying());
        // The provider's 600000 ms reads here as 600 seconds.
        assertEquals(600, a.mMovieDuration);
        // Setting the played time one second short of the trial limit lets the next tick reach it
        // without waiting out the whole trial.
        a.mHasPlayedTime = a.VEDIO_TRY_TIME - 1;
        waitFor(() -> a.has_show_onexpplaytime);

        assertTrue(a.has_show_onexpplaytime);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertFalse(a.mPlayer.isPlaying());
        assertEquals("预览剩余时间：0秒", a.mTvTryViedoTime.getText().toString());
        // At the limit the player pauses and shows a dialog but stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPaidPlayKeepsWhereItWasLeftAndGoesOnFromThereNextTime() throws Exception {
        new SignInRule("vip", "vip123").signIn();
        BillingApi.grantForTest(3600, 0);
        VodXLPlayerActivity a = play("kept.mp4");
        // Waits for at least 3 seconds of playing time, so a non-zero position is kept.
        waitFor(() -> a.mPlayingTime >= 3);
        int left = a.mPlayingTime;
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        // The record is keyed by the play mode's source URL and holds the position in seconds,
        // equal to mPlayingTime when back was pressed.
        assertEquals(left, RecordManager.getInstance().recordDao.findByLocation(a.mCurPlayMode.getSourceUrl()).position);

        VodXLPlayerActivity again = play("kept.mp4");
        waitFor(() -> again.mPlayer != null && again.mPlayer.isPlaying());
        // Half a second of main-looper time lets the seek to the kept position run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The kept position is in seconds and the player's in milliseconds: with left at 3, the
        // player must be at 3000 ms or later.
        assertTrue(again.mPlayer.getCurrentPosition() >= left * 1000);
        assertFalse(again.isFinishing());
    }
}
