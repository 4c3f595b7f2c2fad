package com.cyvolio.cloud.action.creattask;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.MediaLibEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** Job 6: a torrent picked in the BT screen's file list is read and kept as a cloud-play favourite. */
@RunWith(RobolectricTestRunner.class)
public class BTtorrentTest {

    private static final String INFO = "d6:lengthi1024e4:name8:film.mp412:piece lengthi16384e6:pieces20:abcdefghijklmnopqrste";
    @Rule(order = 0)
    public final DownloadServiceRule service = new DownloadServiceRule();
    @Rule(order = 1)
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Before
    public void setUp() throws Exception {
        MediaLibEndpoints.reset();
    }

    @Test
    public void aPickedTorrentBecomesAFavourite() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "film.torrent"))) {
            out.write(("d4:info" + INFO + "e").getBytes("ISO-8859-1"));
        }
        String hash = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(INFO.getBytes("ISO-8859-1"))));

        BTtorrentActivity activity = Robolectric.buildActivity(BTtorrentActivity.class).setup().get();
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
}
