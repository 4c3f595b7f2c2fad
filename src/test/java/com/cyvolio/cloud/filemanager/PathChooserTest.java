/*
 * Checks the path chooser, which starts in the folder given in its "path" extra, lists subfolders,
 * goes into one and back, and returns the chosen folder as its result.
 */
package com.cyvolio.cloud.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
public class PathChooserTest {

    @Test
    public void opensASubfolderGoesBackUpAndChoosesIt() {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "choose");
        new File(root, "Movies").mkdirs();
        // .hidden is made along with two visible folders; the count of 3 with Books at 1 shows
        // that it is left out and that the visible folders start at position 1.
        new File(root, ".hidden").mkdirs();
        new File(root, "Books").mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PathChooserActivity.class)
                .putExtra("path", root.getPath());
        PathChooserActivity activity = Robolectric.buildActivity(PathChooserActivity.class, intent).setup().get();

        ListView list = ((FileManagerDirView) activity.findViewById(R.id.dirview)).getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Books", ((FileEntry) list.getAdapter().getItem(1)).getName());

        // Position 2 is Movies; opening it puts its path in the param text.
        shadowOf(list).performItemClick(2);
        TextView pathText = (TextView) activity.findViewById(R.id.param);
        assertEquals(new File(root, "Movies").getPath(), pathText.getText().toString());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(root.getPath(), pathText.getText().toString());

        // Back at the root, position 2 is Movies again; it is chosen and confirmed, which finishes
        // the activity with RESULT_OK.
        shadowOf(list).performItemClick(2);
        activity.findViewById(R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned path carries a trailing "/" after the folder's path.
        assertEquals(new File(root, "Movies").getPath() + "/", shadowOf(activity).getResultIntent().getStringExtra("path"));
    }
}
