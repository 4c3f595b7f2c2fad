/*
 * Tests the photo-folder browser on files written under external storage: it lists the folders
 * that hold pictures, deletes the pictures of picked folders, and opens a tapped folder in
 * TypedFileExplorerActivity, whose explorer lists and renames them. Folders load off the main
 * thread, so each step polls with waitFor before its assertions.
 */
package com.cyvolio.cloud.filemanager;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.filemanager.ui.FileOperationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoDirBrowserTest {

    /**
     * Writes three bytes into the named folder under external storage, creating the folder if
     * needed, and returns the file; the bytes are not image data.
     */
    private static File write(String dir, String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    /** Picture folders are listed; a picked folder's pictures are deleted; a tapped folder opens its pictures. */
    @Test
    public void listsPictureFoldersDeletesAPickedOneAndOpensAnother() throws Exception {
        // Camera holds two pictures, Shots one and Notes only a text file, so two folders are
        // expected, with Notes not among them.
        write("Camera", "a.jpg");
        write("Camera", "b.png");
        File shot = write("Shots", "s.jpg");
        File note = write("Notes", "n.txt");
        PhotoDirBrowserActivity activity = Robolectric.buildActivity(PhotoDirBrowserActivity.class,
                new Intent().putExtra("just_share", false)).setup().get();
        waitFor(() -> activity.selectedDirs.size() == 2);
        assertEquals("Camera", activity.selectedDirs.get(0).getName());
        assertEquals(2, activity.selectedDirs.get(0).fileCount);

        // The header icon turns on picking; position 1 is Shots, and the title then counts one
        // picked folder.
        activity.findViewById(R.id.header_icon).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        grid.performItemClick(null, 1, 1);
        assertEquals("已经选择了1个文件夹", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // The bottom action asks first, and its positive button confirms the deletion.
        activity.findViewById(R.id.dir_bottom_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.selectedDirs.size() == 1);
        // Only the picture goes: the text file in the unlisted Notes folder stays, and the browser
        // is back in mode 0.
        assertFalse(shot.exists());
        assertTrue(note.exists());
        assertEquals(0, activity.currentMode);

        // In mode 0, a tap at position 0 (Camera) opens the folder instead of picking it.
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TypedFileExplorerActivity.class.getName(), opened.getComponent().getClassName());
        TypedFileExplorerActivity explorer = Robolectric.buildActivity(TypedFileExplorerActivity.class, opened).setup().get();
        // The explorer loads Camera's two pictures and titles itself with the folder's name.
        waitFor(() -> explorer.explorer.getItems().size() == 2);
        assertEquals("Camera", ((TextView) explorer.findViewById(R.id.title_text)).getText().toString());
    }

    /** A renamed picture stays listed, under its new name in its folder (it went from the list). */
    @Test
    public void aRenamedPictureStaysListed() throws Exception {
        File picture = write("Camera", "a.jpg");
        PhotoDirBrowserActivity activity = Robolectric.buildActivity(PhotoDirBrowserActivity.class,
                new Intent().putExtra("just_share", false)).setup().get();
        waitFor(() -> activity.selectedDirs.size() == 1);
        ((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        TypedFileExplorerActivity explorer = Robolectric.buildActivity(TypedFileExplorerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> explorer.explorer.getItems().size() == 1);

        explorer.showRename(explorer.explorer.getItems().get(0));
        // rename returns true on success; idling the main looper runs posted work before the list
        // is read.
        assertTrue(((FileOperationDialog) ShadowDialog.getLatestDialog()).rename("b.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, explorer.explorer.getItems().size());
        // The single item's path is the new name in the same folder.
        assertEquals(new File(picture.getParentFile(), "b.jpg").getPath(), explorer.explorer.getItems().get(0).path);
    }
}
