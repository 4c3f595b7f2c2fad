package com.cyvolio.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadServiceRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XlCloudPlayActivityTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    /** The home made anew (a rotation) ends the old one cleanly: one SD-card receiver is left, the new home's. */
    @Test
    public void recreatingTheHomeLeavesOneSdCardReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadService.class), service.get().onBind(bind));
        ActivityController<XlCloudPlayActivity> home = Robolectric.buildActivity(XlCloudPlayActivity.class).setup();
        home.recreate();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof SDCardListener).count());
        home.pause().stop().destroy();
    }
}
