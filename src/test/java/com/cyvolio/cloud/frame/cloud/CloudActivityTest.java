/*
 * Checks that CloudActivity, built and run until the main looper is idle, puts a CloudFragment
 * with a created view in its content frame.
 */
package com.cyvolio.cloud.frame.cloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cloud tab opens with its page (the cloud lists' host) shown. */
@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Test
    public void opensWithTheCloudPage() {
        CloudActivity activity = Robolectric.buildActivity(CloudActivity.class).setup().get();
        // Runs the main-looper work that is still pending before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.activity_content_flay);
        assertTrue(page instanceof CloudFragment);
        assertNotNull(page.getView());
    }
}
