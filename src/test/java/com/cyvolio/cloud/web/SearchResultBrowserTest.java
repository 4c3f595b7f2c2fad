package com.cyvolio.cloud.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.search.SearchHistory;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SearchResultBrowserTest {
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() {
        StubServer.start();
        SearchHistory.getInstance().clear();
        service = Robolectric.buildService(DownloadService.class).create();
        waitFor(() -> service.get().isReady());
    }

    @After
    public void tearDown() {
        for (TaskInfo task : service.get().getAllTasks()) {
            service.get().deleteTask(task.mTaskId, 1, null);
        }
        waitFor(() -> service.get().getAllTasks().isEmpty());
        service.destroy();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void showsTheResultsDownloadsALinkOfThePageAndSearchesAgain() {
        String url = "http://search.example/search?keyword=%E6%B5%81%E6%B5%AA";
        WebLauncher.launch(RuntimeEnvironment.getApplication(), url, "流浪", "normal");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchResultBrowserActivity activity = Robolectric.buildActivity(SearchResultBrowserActivity.class, intent).setup().get();
        ThunderWebView view = (ThunderWebView) activity.findViewById(R.id.search_browser);
        assertEquals(url, shadowOf(view.getWebView()).getLastLoadedUrl());
        assertEquals("流浪", activity.mSearchInput.getText().toString());

        // an ed2k link on the page becomes a download task
        shadowOf(view.getWebView()).getWebViewClient().shouldOverrideUrlLoading(view.getWebView(),
                "ed2k://|file|wandering.mp4|1000|0123456789ABCDEF0123456789ABCDEF|/");
        // on a mobile network the download is confirmed first
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !service.get().getAllTasks().isEmpty());
        assertEquals("wandering.mp4", service.get().getAllTasks().get(0).mFileName);

        activity.mSearchInput.setText("让子弹飞");
        activity.mSearchButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("让子弹飞", next.getStringExtra(WebLauncher.EXTRA_KEY));
        assertEquals("让子弹飞", SearchHistory.getInstance().getItems().get(0).text);
    }
}
