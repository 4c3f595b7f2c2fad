package com.cyvolio.cloud.action.creattask;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.MediaLibEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** A torrent picked in the BT screen's file list is read and kept as a cloud-play favourite. */
@RunWith(RobolectricTestRunner.class)
public class BTtorrentTest {

    private static final String INFO = "d6:lengthi1024e4:name8:film.mp412:piece lengthi16384e6:pieces20:abcdefghijklmnopqrste";
    @Rule(order = 0)
    public final DownloadServiceRule service = new DownloadServiceRule();
    @Rule(order = 1)
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    private final List<ActivityController<BTtorrentActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MediaLibEndpoints.reset();
    }

    @After
    public void tearDown() {
        for (ActivityController<BTtorrentActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void aPickedTorrentBecomesAFavourite() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "film.torrent"))) {
            out.write(("d4:info" + INFO + "e").getBytes("ISO-8859-1"));
        }
        String hash = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(INFO.getBytes("ISO-8859-1"))));

        opened.add(Robolectric.buildActivity(BTtorrentActivity.class).setup());
        BTtorrentActivity activity = opened.get(0).get();
        ListView list = activity.findViewById(R.id.bt_file_list);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("film.torrent".equals(list.getAdapter().getItem(i))) {
                row = i;
            }
        }
        shadowOf(list).performItemClick(row);
        long user = UserManager.getInstance().getUserId();
        // the screen's answer too (its dialog closed), not only the service's state: an answer after the screen closed would land in a later test
        await(() -> (MediaLibEndpoints.isFavourite(user, hash) || MediaLibEndpoints.isFavourite(user, hash.toUpperCase()))
                && (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(MediaLibEndpoints.isFavourite(user, hash) || MediaLibEndpoints.isFavourite(user, hash.toUpperCase()));
    }

    /** Opens the screen on a fetched torrent (its info named after it) as the torrent link fetcher does. */
    private ActivityController<BTtorrentActivity> hand(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "torrent/" + name + ".torrent");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("d4:info" + INFO.replace("film", name) + "e").getBytes("ISO-8859-1"));
        }
        opened.add(Robolectric.buildActivity(BTtorrentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
                .setClassName(RuntimeEnvironment.getApplication(), BTtorrentActivity.class.getName())).setup());
        return opened.get(opened.size() - 1);
    }

    private static String hash(String name) throws Exception {
        return String.format("%040X", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(INFO.replace("film", name).getBytes("ISO-8859-1"))));
    }

    /** The torrent is a favourite, and the screen has had its answer (its dialog closed). */
    private static boolean collected(String hash) {
        return MediaLibEndpoints.isFavourite(UserManager.getInstance().getUserId(), hash)
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void aHandedTorrentIsCollectedOnceAndSignedOutAfterSigningIn() throws Exception {
        // another app may open the screen on a torrent file
        Intent other = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File("/sdcard/a.torrent")), "application/x-bittorrent");
        assertEquals(BTtorrentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(other, 0).activityInfo.name);
        long adds = StubServer.requests().stream().filter(r -> r.path.endsWith("add_fav_rec")).count();
        String film = hash("film");
        hand("film");
        await(() -> collected(film));
        // back on the screen, and the same torrent handed again: not collected again
        opened.get(0).pause().resume();
        hand("film");
        assertEquals("该任务已经存在于在收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(adds + 1, StubServer.requests().stream().filter(r -> r.path.endsWith("add_fav_rec")).count());

        // signed out: the sign-in screen opens once, and after signing in the torrent is collected
        UserManager.getInstance().logout(true);
        String tide = hash("tide");
        ActivityController<BTtorrentActivity> screen = hand("tide");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        signIn.signIn();
        screen.pause().resume();
        await(() -> collected(tide));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /** The title bar's back button is an icon in its slot (stretched, it was a dark block over the bar). */
    @Test
    public void theBackButtonIsAnIconInItsSlot() {
        opened.add(Robolectric.buildActivity(BTtorrentActivity.class).setup());
        android.widget.ImageView back = opened.get(0).get().findViewById(R.id.btnBack);
        assertTrue(DownloadServiceRule.drawnWidth(back) < back.getWidth() / 2f);
    }
}
