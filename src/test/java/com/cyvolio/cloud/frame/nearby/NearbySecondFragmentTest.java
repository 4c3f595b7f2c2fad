/*
 * Hosts a NearbySecondFragment in the home through HomeScreen with a url extra. It checks that the
 * web view loads that address, and that a download asked for through the page's JavaScript bridge
 * becomes a service task with the same URL. It also checks that back, with no web history, is not
 * consumed by the page and finishes the home.
 */
package com.cyvolio.cloud.frame.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.HomeScreen;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.web.core.ThunderWebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The nearby page in the home: its address loads, a download the page hands over is made and the page told. */
@RunWith(RobolectricTestRunner.class)
public class NearbySecondFragmentTest {
    private final HomeScreen home = new HomeScreen();
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @After
    public void tearDown() {
        home.close();
    }

    @Test
    public void pageLoadsAndItsDownloadIsMadeByTheHome() {
        // The extras are set through setExtras before the fragment is hosted, so they are in place
        // when its view is built.
        NearbySecondFragment page = new NearbySecondFragment();
        Bundle extras = new Bundle();
        extras.putString("url", "http://nearby.example/second.html");
        page.setExtras(extras);
        home.host(page);
        // Idling the main looper lets the hosted fragment create its view and start loading.
        shadowOf(Looper.getMainLooper()).idle();

        ThunderWebView web = (ThunderWebView) page.getView().findViewById(R.id.funpaly_webview);
        assertEquals("http://nearby.example/second.html", shadowOf(web.getWebView()).getLastLoadedUrl());

        // downloadThroughBridge returns the URL it asked for, and the task the service made must
        // carry that URL.
        String url = HomeScreen.downloadThroughBridge(web, "neighbour.mp4", service.get());
        assertEquals(url, service.get().getAllTasks().get(0).mUrl);

        // back leaves the page when it has no history
        assertTrue(!page.onBackPressed() && home.controller().get().isFinishing());
    }
}
