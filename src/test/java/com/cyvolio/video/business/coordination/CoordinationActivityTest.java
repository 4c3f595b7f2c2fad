package com.cyvolio.video.business.coordination;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.TvEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.MainActivity;
import com.cyvolio.video.business.coordination.bean.CoordinatePlayReqData;
import com.cyvolio.video.business.coordination.login.DevCodeEditView;
import com.cyvolio.video.business.coordination.utils.PlayerToTVUtils;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;

/**
 * Phone to TV from the main screen: the LAN scan finds the stand-in TV (127.0.0.1; the phone is
 * 127.0.0.2 on the Wi-Fi), the TV button lists it, the code it shows connects it, the account is
 * logged in on it, and it plays what the phone sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinationActivityTest {

    @Test
    public void tvIsFoundConnectedWithItsCodeLoggedInAndPlays() throws Exception {
        StubServer.start();
        TvEndpoints.reset();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        VideoTests.signIn("viewer", "secret", true);
        PreferenceManager.putBoolean("coordination_first_scaned_hint_dialog", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tvButton = main.getSupportActionBar().getCustomView().findViewById(R.id.btnCoordination);
        assertEquals(View.GONE, tvButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitFor(() -> tvButton.getVisibility() == View.VISIBLE);

        tvButton.performClick();
        View popup = shadowOf((android.app.Application) app).getLatestPopupWindow().getContentView();
        // the auto scan (on by default) found the TV: the popup runs no scan, so it reads no 正在查找电视…
        assertEquals(View.GONE, popup.findViewById(R.id.lay_scan_refresh).getVisibility());
        ListView list = (ListView) popup.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("客厅电视", ((android.widget.TextView) row.findViewById(R.id.coodination_device_name)).getText());
        list.performItemClick(row, 0, 0);

        final CommonDialog code = (CommonDialog) ShadowDialog.getLatestDialog();
        ((DevCodeEditView) code.findViewById(R.id.devCodeEdit)).setText(TvEndpoints.CODE);
        code.getPositiveButton().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != code);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        waitFor(() -> app.getString(R.string.coordination_login_sus).equals(ShadowToast.getTextOfLatestToast()));

        CoordinatePlayReqData play = new CoordinatePlayReqData();
        play.setTitle("Movie");
        play.setUrl("http://vod.kankan.example/A/B/1/movie.mp4");
        assertTrue(PlayerToTVUtils.playOnTv(play, null));
        waitFor(() -> TvEndpoints.playing() != null);
        assertEquals("Movie", TvEndpoints.playing().optString("title"));
    }
}
