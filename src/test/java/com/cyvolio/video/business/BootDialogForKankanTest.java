/*
 * Opens the video MainActivity on a 360x640 dp xhdpi screen with native graphics and follows the
 * companion-player offer dialog. The dialog's window background must be transparent, its download
 * button is clicked, and the single DownloadManager request is checked. The shadow download
 * manager fetches nothing, so the test creates the target file itself and broadcasts download
 * complete. The app must then start an install view intent for that file.
 */
package com.cyvolio.video.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The companion player: the main screen offers it, downloads it, and installs it when the download completes. Drawn as on a phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BootDialogForKankanTest {

    @Test
    public void offeredDownloadIsInstalledWhenComplete() throws Exception {
        StubServer.start();
        // External storage is marked mounted before the main screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // The white offer sits on the dimmed screen: the window around it is see-through, not tinted.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) ShadowDialog.getLatestDialog().getWindow()
                .getDecorView().getBackground()).getColor());
        View download = ShadowDialog.getLatestDialog().findViewById(R.id.boot_dialog_for_kankan_download);
        // A positive height shows that the button was laid out with real size at the phone screen
        // set in @Config.
        assertTrue(download.getHeight() > 0);
        download.performClick();

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        // The click must have enqueued exactly one download.
        assertEquals(1, shadow.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(0));
        assertEquals("http://m.down.example/partner/VideoApp_Android.apk", request.getUri().toString());
        // The shadow downloads nothing, so the test creates the destination file and its parent
        // directories; createNewFile returns false if the file already existed, which fails the
        // assert.
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Idling the main looper delivers the broadcast so the app can react to the completed
        // download.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the same path as the download's destination.
        assertEquals(apk.getPath(), install.getData().getPath());
    }
}
