/*
 * Checks that the boot service decides the splash image and its delay. A ResourceLoader run with
 * loading turned on writes a non-empty image file and stores the delay of 5. A second run with
 * loading turned off removes that file and stores the new delay of 2.
 */
package com.cyvolio.cloud.action.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.stub.BootEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {

    @Test
    public void splashAndDelayComeFromTheServiceAndGoWhenItHasNone() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BootEndpoints.setLoading(true, 5);
        ResourceLoader loader = new ResourceLoader(app, false);
        loader.start();
        // join(5000) waits for the loader thread, so the file and the preference it writes are in
        // place before they are read.
        loader.join(5000);
        File image = new File(ResourceLoader.getLoadingImagePath());
        assertTrue(image.length() > 0);
        // The fallback 3 differs from both 5 and 2, so each passing assert shows the loader wrote
        // the value rather than the default being read.
        assertEquals(5, PreferenceHelper.getInstance(app).getInt("loading_bitmap_delay", 3));

        BootEndpoints.setLoading(false, 2);
        loader = new ResourceLoader(app, false);
        loader.start();
        loader.join(5000);
        assertFalse(image.exists());
        assertEquals(2, PreferenceHelper.getInstance(app).getInt("loading_bitmap_delay", 3));
        BootEndpoints.reset();
    }
}
