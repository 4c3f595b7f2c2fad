/*
 * Builds the intent that a WeChat message carries for a one-video share and runs it through
 * WXEntryActivity, which must finish and start MiniShowSharedVideo; the tests then drive that list
 * screen. The sign-in state and the auto_login setting belong to the whole process, so signOut
 * resets them before and after each test. Every list screen opened is kept in screens and
 * destroyed after the test. The cases are a fresh share played for a signed-in user, two
 * signed-out taps that lead to LoginActivity, and an expired share.
 */
package com.cyvolio.cloud.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A video share tapped in WeChat opens the shared video list; an expired share is refused. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The sign-in and the settings helper are process-wide: signed out and auto sign-in back to its default. */
    @Before
    @After
    public void signOut() {
        // Removing the key, rather than writing a value, leaves the helper to give whatever it
        // gives for an absent key.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).remove("auto_login");
        if (UserManager.getInstance().isLoggedIn()) {
            // Guarded by isLoggedIn, so nothing is called when no one is signed in.
            UserManager.getInstance().logout(true);
        }
    }

    /** The list screens opened: each registers with the process-wide free-days listeners until destroyed. */
    private static final List<ActivityController<MiniShowSharedVideo>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // Each screen goes through pause, stop and destroy in order; clearing the list afterwards
        // keeps the next test from destroying them a second time.
        for (ActivityController<MiniShowSharedVideo> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /** What WeChat hands the app for a share of one video created {@code age} ms ago. */
    static Intent share(long age) {
        ArrayList<WXShareVideo> videos = new ArrayList<WXShareVideo>();
        videos.add(new WXShareVideo("http://dl.example/files/a.mp4", "a.mp4", 1024, "GCID1", "CID1", "", 1));
        WXShareVideoList list = new WXShareVideoList(videos);
        // Age 0 keeps the share created just now; an age of TIMEOUT + 60000 puts it one minute
        // past the limit.
        list.wx_msg_created_time -= age;
        // The video list travels as JSON inside the app extension object, the form in which the
        // entry activity receives it.
        WXMediaMessage message = new WXMediaMessage(new WXAppExtendObject(WXShareVideoList.toJSONString(list), null));
        message.title = "t";
        message.description = "d";
        // setClass points the message intent at WXEntryActivity, so that Robolectric can build
        // that activity from it.
        return WXApiStandIn.showMessageIntent(message).setClass(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
    }

    /** The list screen WeChat's entry opens for the share. */
    private static MiniShowSharedVideo open(long age) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, share(age)).setup().get();
        // The entry screen only forwards the share: it must finish, and the next intent it started
        // must name the list screen.
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MiniShowSharedVideo.class.getName(), next.getComponent().getClassName());
        ActivityController<MiniShowSharedVideo> screen = Robolectric.buildActivity(MiniShowSharedVideo.class, next).setup();
        // Recorded so that closeScreens destroys it after the test.
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void aFreshShareIsListedAndPlaysForTheSignedInUser() {
        // The stub server and the login endpoints are up and reset before the user manager is
        // initialised and the account signs in.
        StubServer.start();
        LoginEndpoints.reset();
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        SignInRule.asShareScreens("vip", "vip123").signIn();

        MiniShowSharedVideo screen = open(0);
        ListView videos = (ListView) screen.findViewById(R.id.mini_show_shared_video_list_lv);
        assertEquals(View.VISIBLE, videos.getVisibility());
        // One row for the single video in the share.
        assertEquals(1, videos.getAdapter().getCount());
        // A null view at position 0 taps the only row; for a signed-in user this must start
        // playback with a MediaItem extra.
        videos.performItemClick(null, 0, 0);
        MediaItem item = (MediaItem) shadowOf(screen).getNextStartedActivity().getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM);
        // The played episode's URL is the one the share listed.
        assertEquals("http://dl.example/files/a.mp4", item.getCurEpisode().playUrl);
    }

    @Test
    public void aSignedOutTapWithoutAutoSignInOpensTheSignIn() {
        // With auto sign-in turned off, a signed-out tap cannot sign in silently and must go to
        // LoginActivity.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("auto_login", false);
        MiniShowSharedVideo screen = open(0);
        ((ListView) screen.findViewById(R.id.mini_show_shared_video_list_lv)).performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A fresh install keeps no account or password: a tap opens the sign-in rather than a silent one. */
    @Test
    public void aSignedOutTapOnAFreshInstallOpensTheSignIn() {
        // No setting is written here; signOut has removed auto_login, so the tap runs with the
        // helper's default.
        MiniShowSharedVideo screen = open(0);
        ((ListView) screen.findViewById(R.id.mini_show_shared_video_list_lv)).performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredShareIsRefused() {
        // One minute past the timeout, so the share is expired however long setup takes.
        MiniShowSharedVideo screen = open(WXShareBase.TIMEOUT + 60000);
        // An expired share hides the list and shows the refusal text in the info panel instead.
        assertEquals(View.GONE, screen.findViewById(R.id.mini_show_shared_video_list_lv).getVisibility());
        String info = ((TextView) screen.findViewById(R.id.mini_show_shared_video_info_panel_text_tv)).getText().toString();
        assertTrue(info, info.contains("自动销毁"));
    }
}
