package com.cyvolio.cloud.frame.cloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The cloud tab opens with its page (the cloud lists' host) shown. */
@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {

    private ServiceController<DownloadService> service;

    @Before
    public void setUp() {
        StubServer.start();
        service = Robolectric.buildService(DownloadService.class).create();
        long end = System.currentTimeMillis() + 10000;
        while (!service.get().isReady() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void opensWithTheCloudPage() {
        CloudActivity activity = Robolectric.buildActivity(CloudActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.activity_content_flay);
        assertTrue(page instanceof CloudFragment);
        assertNotNull(page.getView());
    }
}
