/*
 * Feeds media broadcasts to the SD card listener and checks its two paths. A mount shows no toast,
 * keeps the download directory state at 0 and leaves the storage monitor reporting mounted. An
 * eject shows a warning toast, moves the directory state to -1 and leaves the monitor reporting
 * low storage.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.StorageMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDCardListenerTest {

    @Test
    public void ejectWarnsAndResetsTheDownloadFolderWhileOtherEventsOnlyReadStorage() throws Exception {
        DownloadDirManager dirs = DownloadDirManager.getInstance();
        dirs.initDefaults();
        // State 0 is set first, so the later change to -1 can only come from the eject.
        dirs.updateDirState(0);
        SDCardListener listener = new SDCardListener();

        // The shadow storage state is set before each broadcast so it matches the event being
        // sent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        listener.onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, dirs.getDirState());
        assertTrue(StorageMonitor.getInstance().isMounted());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        listener.onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
        // Runs work posted to the main looper so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sd卡已拔出，迅雷影音本地下载功能可能不可用！", ShadowToast.getTextOfLatestToast());
        // The directory state changes later than the toast, so it is polled for.
        waitFor(() -> dirs.getDirState() == -1);
        assertEquals(-1, dirs.getDirState());
        assertTrue(StorageMonitor.getInstance().isLow());
    }
}
