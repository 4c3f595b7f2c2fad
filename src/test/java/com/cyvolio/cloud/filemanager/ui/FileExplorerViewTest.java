/*
 * Loads a temporary folder with two pictures and a text file into a FileExplorerView in the
 * picture category and checks what it shows. First the pictures alone appear in a grid, then list
 * rows show check boxes once selection mode is on.
 */
package com.cyvolio.cloud.filemanager.ui;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.filemanager.loader.FileLoadMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerViewTest {

    /**
     * TemporaryFolder gives the test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void loadsTheFolderPicturesIntoTheGridAndSelectionShowsCheckBoxes() throws Exception {
        write("a.jpg");
        write("b.png");
        write("notes.txt");
        FileExplorerView view = new FileExplorerView(RuntimeEnvironment.getApplication());
        view.init(1, FileCategory.E_PICTURE_CATEGORY,
                new FileLoadMessages(FileCategory.E_PICTURE_CATEGORY, dir.getRoot().getPath()), 300);
        view.start();
        // start loads off the main thread, so the test polls until items arrive; notes.txt is not
        // among them.
        waitFor(() -> !view.getItems().isEmpty());
        assertEquals(2, view.getItems().size());
        assertEquals(View.VISIBLE, view.gridView.getVisibility());
        assertEquals(View.GONE, view.listView.getVisibility());

        // The list mode names each file; selection mode 0 shows its check box.
        view.setViewMode(0);
        view.setMode(0);
        // Builds the first row with no view to reuse; the order of the two pictures is not fixed,
        // so either name passes.
        View row = view.listView.getAdapter().getView(0, null, view.listView);
        String name = ((TextView) row.findViewById(R.id.fileName)).getText().toString();
        assertEquals(true, name.equals("a.jpg") || name.equals("b.png"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.selectionCheckBox).getVisibility());
    }

    private void write(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), name))) {
            out.write(new byte[] {1, 2, 3});
        }
    }
}
