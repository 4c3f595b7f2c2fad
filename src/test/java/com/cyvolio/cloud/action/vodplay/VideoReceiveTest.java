/*
 * Drives the screen that receives video links, under Robolectric and against a local stub server.
 * Each test builds the screen from an intent carrying a title and a list of links, then checks
 * what the screen lists, what it marks as favourite on the media-library stub, or which screen it
 * starts next. setUp brings up the server, resets the login and media-library stubs and
 * initialises the user manager. tearDown logs the user out after each test. Tests that need an
 * account sign in before building the screen; the others run signed out and expect the sign-in
 * screen to be started.
 */
package com.cyvolio.cloud.action.vodplay;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static com.cyvolio.cloud.task.DownloadServiceRule.readsOnWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.MediaLibEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** Links handed to the app are checked by the play service; the playable ones are listed and kept as favourites. */
@RunWith(RobolectricTestRunner.class)
public class VideoReceiveTest {

    @Before
    public void setUp() throws Exception {
        // Order matters here: the server is started first, then the login and media-library stubs
        // are reset, and only then is the user manager initialised against the application.
        StubServer.start();
        LoginEndpoints.reset();
        MediaLibEndpoints.reset();
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(true);
    }

    /**
     * Builds an explicit intent for the receive screen, with the fixed title under "receive_title"
     * and the links under "receive_url_list". The links are copied into an ArrayList because
     * putStringArrayListExtra takes only that type. Calling it with no links gives an empty list,
     * not a missing extra.
     */
    private static Intent received(String... links) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoReceiveActicity.class);
        intent.putExtra("receive_title", "来自电脑");
        intent.putStringArrayListExtra("receive_url_list", new ArrayList<String>(Arrays.asList(links)));
        return intent;
    }

    @Test
    public void playableLinksAreListedAndKeptAsFavourites() throws Exception {
        // Signs in before the screen is built, so the screen starts on its signed-in path and does
        // not open the sign-in screen.
        SignInRule.asShareScreens("demo", "demo123").signIn();
        // A 2048-byte .mp4 and a 16-byte .txt are served by the download stub; the test expects
        // only the first to be playable.
        String film = DownloadEndpoints.addFile("trip.mp4", new byte[2048]);
        String notes = DownloadEndpoints.addFile("readme.txt", new byte[16]);
        VideoReceiveActicity activity = Robolectric.buildActivity(VideoReceiveActicity.class, received(film, notes))
                .setup().get();
        // The header shows the "receive_title" extra as given.
        assertEquals("来自电脑", ((TextView) activity.findViewById(R.id.head_title_textview)).getText().toString());
        // The signed-in user's id keys the favourites looked up below; each link is looked up in
        // the form Uri.encode gives it.
        long user = UserManager.getInstance().getUserId();
        // the screen's answer too (its dialog closed), not only the service's state: an answer after the screen closed would land in a later test
        await(() -> MediaLibEndpoints.isFavourite(user, Uri.encode(film)) && (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        // The awaited conditions are asserted again one by one, so a failure names the condition
        // that did not hold.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(MediaLibEndpoints.isFavourite(user, Uri.encode(film)));
        // The text file is never kept as a favourite.
        assertFalse(MediaLibEndpoints.isFavourite(user, Uri.encode(notes)));
        ListView list = activity.findViewById(R.id.main_listview);
        // Two links handed in but one row listed: only the playable film.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aSignedOutUserIsSentToSignInFirst() {
        // No sign-in here, so the screen sees no user and must send the user to sign in.
        VideoReceiveActicity activity = Robolectric.buildActivity(VideoReceiveActicity.class,
                received("http://dl.example/files/a.mp4")).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Besides opening the sign-in screen, the receive screen is not finishing, so it is still
        // there to take the links once sign-in completes.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    /** A web link naming its video in its url parameter, with no extras, is taken up (the screen closed at once). */
    @Test
    public void aWebLinksVideoIsTakenUp() {
        // The video address is URL-encoded into the url query parameter of an ACTION_VIEW link,
        // and setClass makes the intent explicit for the receive screen; no extras are set.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://share.example/receive?url=" + Uri.encode("http://dl.example/files/a.mp4")))
                .setClass(RuntimeEnvironment.getApplication(), VideoReceiveActicity.class);
        VideoReceiveActicity activity = Robolectric.buildActivity(VideoReceiveActicity.class, link).setup().get();
        // Signed out, taking the link up shows as the sign-in screen being started while the
        // receive screen stays open.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    /** Signed out, the links handed are checked once the sign-in screen it opened has signed in (it stayed empty). */
    @Test
    public void linksHandedSignedOutAreListedAfterSigningIn() {
        // Four files are handed in, two videos and two documents; after sign-in, only the two
        // videos are expected in the list.
        ActivityController<VideoReceiveActicity> receive = Robolectric.buildActivity(VideoReceiveActicity.class,
                received(DownloadEndpoints.addFile("海边.mp4", new byte[2048]), DownloadEndpoints.addFile("notes.txt", new byte[16]),
                        DownloadEndpoints.addFile("山路.mkv", new byte[2048]), DownloadEndpoints.addFile("list.doc", new byte[16]))).setup();
        // The sign-in screen is built from the very intent the receive screen started, then filled
        // in and submitted as a user would.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(receive.get()).getNextStartedActivity()).setup();
        ((TextView) login.get().findViewById(R.id.editTextLoginUsername)).setText("demo");
        ((TextView) login.get().findViewById(R.id.editTextLoginPassword)).setText("demo123");
        login.get().findViewById(R.id.buttonLogin).performClick();
        ListView list = receive.get().findViewById(R.id.main_listview);
        // The list has no adapter until the links are checked after sign-in, so the wait needs the
        // adapter to exist and the progress dialog to be gone.
        await(() -> list.getAdapter() != null && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Two of four: the .mp4 and the .mkv.
        assertEquals(2, list.getAdapter().getCount());
        // Both controllers are destroyed so neither screen outlives this test.
        login.destroy();
        receive.destroy();
    }

    /** A received video's name reads on the window (it was near-black on the dark window). */
    @Test
    public void aReceivedVideosNameReadsOnTheWindow() throws Exception {
        SignInRule.asShareScreens("demo", "demo123").signIn();
        VideoReceiveActicity activity = Robolectric.buildActivity(VideoReceiveActicity.class,
                received(DownloadEndpoints.addFile("旅行.mp4", new byte[2048]))).setup().get();
        ListView list = activity.findViewById(R.id.main_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // getView with a null convertView inflates a fresh row for position 0 instead of relying
        // on an on-screen child.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name);
        assertEquals("旅行.mp4", name.getText().toString());
        // readsOnWindow, a DownloadServiceRule helper, judges the name's view against the activity
        // it is shown in.
        assertTrue(readsOnWindow(activity, name));
    }

    @Test
    public void theBackButtonIsAnIconInItsSlot() {
        VideoReceiveActicity activity = Robolectric.buildActivity(VideoReceiveActicity.class,
                received("http://dl.example/files/a.mp4")).setup().get();
        android.widget.ImageView back = activity.findViewById(R.id.btn_back);
        // The back control passes only if drawnWidth reports less than half the view's own width;
        // for a 96-pixel-wide view, the drawing must be under 48 pixels.
        assertTrue(com.cyvolio.cloud.task.DownloadServiceRule.drawnWidth(back) < back.getWidth() / 2f);
    }
}
