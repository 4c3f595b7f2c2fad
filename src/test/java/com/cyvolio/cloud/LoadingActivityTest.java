/*
 * Drives the start screen through its branches. On a first run (stored version 0) it shows the
 * version text and hands on to the guide, and later runs go to the home screen. A splash image
 * kept on disk makes button1 visible and hides imageView1. Box info passed as JSON opens device
 * binding for an unbound box, and malformed JSON shows a toast and falls back to home. Before each
 * test, the local stub server is started, its boot endpoints are reset, and the splash delay
 * preference is set to zero.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.stub.BootEndpoints;
import com.cyvolio.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        BootEndpoints.reset();
        BootEndpoints.setLoading(false, 0);
        // A zero delay means the tests do not wait on the splash timer before the next screen is
        // opened.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("loading_bitmap_delay", 0);
    }

    /** Runs the start screen until it opens the next one, and returns that intent. */
    static Intent next(LoadingActivity activity) {
        // Polls until a start is recorded, then takes it off the shadow's queue, so a second call
        // waits for a new start instead of returning the same intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheVersionAndTheGuideThenLaterStartsGoHome() throws Exception {
        // Stored version 0 makes this a first run; the second activity in this test gets no reset
        // and goes home, so the first run must have moved the stored version on.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt(LoadingActivity.CURRENT_VERSION, 0);
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) first.findViewById(R.id.version_code_textView1)).getText().toString());
        Intent guide = next(first);
        assertNotNull(guide);
        assertEquals(FirstUseFlipActivity.class.getName(), guide.getComponent().getClassName());
        // Because the default is true, this passes only if the extra is present and false.
        assertFalse(guide.getBooleanExtra(FirstUseFlipActivity.EXTRA_INSTALL_STATE, true));
        assertTrue(first.isFinishing());

        LoadingActivity second = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(XlCloudPlayActivity.class.getName(), next(second).getComponent().getClassName());
    }

    @Test
    public void aKeptSplashShowsOnAColdStart() throws Exception {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt(LoadingActivity.CURRENT_VERSION, 1);
        // With invalid image data refused, decoding succeeds only for a real image file, so the
        // test depends on the PNG written below.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: no file, no picture
        // An 8x8 RGB PNG named loading.png in the app's files directory is what the screen picks
        // up as the kept splash.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png",
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "loading.png"));
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageView1).getVisibility());
    }

    @Test
    public void boxInfoOfAnUnboundBoxOpensBindingAndBrokenInfoIsToldAndIgnored() throws Exception {
        // Version 1 skips the first-run guide, so the next screen depends only on the box info.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt(LoadingActivity.CURRENT_VERSION, 1);
        Intent box = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .putExtra("xlboxinfo", "{\"name\":\"客厅盒子\",\"deviceid\":\"box-1\",\"bound\":false}");
        LoadingActivity bind = Robolectric.buildActivity(LoadingActivity.class, box).setup().get();
        Intent opened = next(bind);
        assertEquals(RemoteDeviceBindActivity.class.getName(), opened.getComponent().getClassName());
        // The screen parses the JSON and passes on an XlBoxInfo object whose name comes from the
        // JSON.
        assertEquals("客厅盒子", ((com.cyvolio.cloud.manager.DeviceBindManager.XlBoxInfo) opened
                .getSerializableExtra("xlboxinfo")).name);

        Intent broken = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .putExtra("xlboxinfo", "{not json");
        LoadingActivity normal = Robolectric.buildActivity(LoadingActivity.class, broken).setup().get();
        assertEquals("检测到传递的JSON字符串有误，请检查后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(XlCloudPlayActivity.class.getName(), next(normal).getComponent().getClassName());
    }
}
