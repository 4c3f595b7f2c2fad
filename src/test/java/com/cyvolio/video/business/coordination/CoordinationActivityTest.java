package com.cyvolio.video.business.coordination;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.TvEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.MainActivity;
import com.cyvolio.video.business.coordination.bean.CoordinatePlayReqData;
import com.cyvolio.video.business.coordination.login.DevCodeEditView;
import com.cyvolio.video.business.coordination.utils.PlayerToTVUtils;
import com.cyvolio.video.business.coordination.utils.SerializeManager;
import com.cyvolio.video.business.coordination.utils.ThreadPoolManager;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.widget.CommonDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * Phone to TV from the main screen: the LAN scan finds the stand-in TV (127.0.0.1; the phone is
 * 127.0.0.2 on the Wi-Fi), the TV button lists it, the code it shows connects it, the account is
 * logged in on it, and it plays what the phone sends; a device that answers the TV port with a
 * page (no TV's answer) still lets the scan end with the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinationActivityTest {

    /** The phone is 127.0.0.2 on a connected Wi-Fi. */
    private static void onTheWifi(Context app) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @Test
    public void tvIsFoundConnectedWithItsCodeLoggedInAndPlays() throws Exception {
        StubServer.start();
        TvEndpoints.reset();
        Context app = RuntimeEnvironment.getApplication();
        onTheWifi(app);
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

    @Test
    public void aPageOnTheTvPortStillLetsTheScanEndWithTheTv() throws Exception {
        StubServer.start();
        TvEndpoints.reset();
        // the last address asked, 127.0.0.254, answers the TV port late with a page, no TV's answer
        HttpServer router = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.254"), TvEndpoints.PORT), 0);
        router.createContext("/", exchange -> {
            byte[] page = "<html><body>路由器登录</body></html>".getBytes("UTF-8");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        router.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            onTheWifi(app);
            // a phone that has found no TV yet
            SerializeManager.getInstance().clearDeviceList();
            SerializeManager.getInstance().clearCurrentDevice();
            PreferenceManager.putBoolean("coordination_first_scaned_hint_dialog", false);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View tvButton = main.getSupportActionBar().getCustomView().findViewById(R.id.btnCoordination);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            // the scan ends: the TVs found are kept for the next open
            waitFor(() -> SerializeManager.getInstance().getDeviceList() != null);
            assertEquals("客厅电视", SerializeManager.getInstance().getDeviceList().get(0).getName());
            tvButton.performClick();
            ListView list = (ListView) shadowOf((android.app.Application) app).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.list);
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("客厅电视", ((android.widget.TextView) row.findViewById(R.id.coodination_device_name)).getText());
        } finally {
            router.stop(0);
        }
    }

    /**
     * 菜单 -> 设置 -> 自动扫描附近的电视 off, on and off, with the home open and then closed: off hides
     * the TV button and empties its list, on finds the TV again, and the scan pool's network receiver
     * goes once; it threw Receiver not registered, the pool shut down a second time.
     */
    @Test
    public void theAutoScanSwitchStopsThePoolOnceAndOnScansAgain() throws Exception {
        StubServer.start();
        TvEndpoints.reset();
        Application app = RuntimeEnvironment.getApplication();
        onTheWifi(app);
        PreferenceManager.putBoolean("coordination_first_scaned_hint_dialog", false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final View tvButton = home.get().getSupportActionBar().getCustomView().findViewById(R.id.btnCoordination);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitFor(() -> tvButton.getVisibility() == View.VISIBLE);
        tvButton.performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);

        shadowOf(home.get()).clickMenuItem(R.id.action_setting);
        CheckBox autoScan = (CheckBox) Robolectric.buildActivity(SharedFragmentActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get().findViewById(R.id.cb_auto_scan_nearby_tv_device_switch);
        autoScan.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tvButton.getVisibility());
        assertEquals(0, list.getAdapter().getCount());
        autoScan.performClick();
        waitFor(() -> tvButton.getVisibility() == View.VISIBLE);
        assertEquals(1, poolReceivers(app));

        home.pause().stop().destroy();
        autoScan.performClick();
        autoScan.performClick();
        autoScan.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, poolReceivers(app));
    }

    /** The scan pool's network receivers: one while the pool runs. */
    private static long poolReceivers(Application app) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver.getClass().getEnclosingClass() == ThreadPoolManager.class).count();
    }
}
