package com.cyvolio.cloud.frame.nearby;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.FrameSection;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.stub.DownloadEndpoints;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The nearby page in the home: its address loads, a download the page hands over is made and the page told. */
@RunWith(RobolectricTestRunner.class)
public class NearbySecondFragmentTest {
    // the home is closed after each test, so its pages drop their sign-in listeners
    private ActivityController<MainTabActivity> homeController;
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @After
    public void tearDown() {
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
    }

    @Test
    public void pageLoadsAndItsDownloadIsMadeByTheHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra(MainTabActivity.EXTRA_TAB, FrameSection.USER.getName());
        homeController = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        MainTabActivity home = homeController.get();
        NearbySecondFragment page = new NearbySecondFragment();
        Bundle extras = new Bundle();
        extras.putString("url", "http://nearby.example/second.html");
        page.setExtras(extras);
        home.getSupportFragmentManager().beginTransaction().add(R.id.main_tab_content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ThunderWebView web = (ThunderWebView) page.getView().findViewById(R.id.funpaly_webview);
        assertEquals("http://nearby.example/second.html", shadowOf(web.getWebView()).getLastLoadedUrl());

        String url = DownloadEndpoints.addFile("neighbour.mp4", new byte[1000]);
        JsInterface bridge = (JsInterface) shadowOf(web.getWebView()).getJavascriptInterface(JsInterface.NAME);
        bridge.download("{\"url\":\"" + url + "\",\"name\":\"neighbour.mp4\"}");
        // on a mobile network the home asks first
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !service.get().getAllTasks().isEmpty());
        assertEquals(url, service.get().getAllTasks().get(0).mUrl);

        // back leaves the page when it has no history
        assertTrue(!page.onBackPressed() && home.isFinishing());
    }
}
