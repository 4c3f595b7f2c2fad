/*
 * Sets the download folder through the screens. The test makes a folder with two subfolders under
 * the app's files dir and sets it as the download dir. It then opens the folder picker from the
 * settings row, enters the first subfolder and saves, and checks that the settings screen shows
 * the new path. External storage is marked mounted before anything else runs.
 */
package com.cyvolio.cloud.action.more;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.DownloadDirManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FolderSelectTest {

    @Test
    public void picksASubfolderAsTheDownloadFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
        new File(root, "Movies").mkdirs();
        new File(root, "Music").mkdirs();
        // The setter must report 0 for this folder before the screens are opened.
        assertEquals(0, DownloadDirManager.getInstance().setDownloadDir(root.getPath()));

        ActivityController<SettingItemActivity> settings = Robolectric.buildActivity(SettingItemActivity.class).setup();
        settings.get().findViewById(R.id.modify_downlaodpath).performClick();
        FileSelectActivity activity = Robolectric.buildActivity(FileSelectActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        ListView list = activity.getListView();
        // The list fills asynchronously; with two subfolders and three rows, row 0 is not a
        // subfolder, which puts Movies at position 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Movies", ((Map<?, ?>) list.getAdapter().getItem(1)).get("key"));

        // Tapping the row enters that folder, and the current-path label is awaited before save is
        // pressed.
        shadowOf(list).performItemClick(1);
        await(() -> ((TextView) activity.findViewById(R.id.tvNowPath)).getText().toString().endsWith("Movies"));
        activity.findViewById(R.id.btnSave).performClick();

        assertTrue(activity.isFinishing());
        // Pausing and resuming the settings screen makes it show the saved path, which is expected
        // to end in a slash.
        settings.pause().resume();
        assertEquals(new File(root, "Movies").getPath() + "/",
                ((TextView) settings.get().findViewById(R.id.tvDownPath)).getText().toString());
    }
}
