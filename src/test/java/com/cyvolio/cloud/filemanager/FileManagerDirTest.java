/*
 * Checks the folder activity opened through FileManagerDirActivity.open on a folder in the app's
 * files dir: its listing, its title, and going into a subfolder and back. The intent that open
 * starts is taken from the application shadow and built into the activity.
 */
package com.cyvolio.cloud.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.ui.FileManagerDirView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagerDirTest {

    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void showsTheDownloadFolderAndWalksItsFolders() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DOWNLOAD");
        new File(root, "Movies").mkdirs();
        new File(root, "a.txt").createNewFile();
        FileManagerDirActivity.open(RuntimeEnvironment.getApplication(), root.getPath());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FileManagerDirActivity activity = Robolectric.buildActivity(FileManagerDirActivity.class, intent).setup().get();

        ListView list = ((FileManagerDirView) activity.findViewById(R.id.dirview)).getListView();
        // Two children give three entries: the children start at position 1, with the folder
        // Movies ahead of the file a.txt.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Movies", ((FileEntry) list.getAdapter().getItem(1)).getName());
        assertEquals("a.txt", ((FileEntry) list.getAdapter().getItem(2)).getName());
        TextView title = (TextView) activity.findViewById(R.id.title_text);
        assertEquals("DOWNLOAD", title.getText().toString());

        // Tapping Movies enters it, and the title follows the current folder.
        shadowOf(list).performItemClick(1);
        assertEquals("Movies", title.getText().toString());
        // Back in a subfolder is handled by the activity: it returns true, goes up to DOWNLOAD and
        // does not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("DOWNLOAD", title.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
