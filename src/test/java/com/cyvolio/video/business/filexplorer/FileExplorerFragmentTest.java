/*
 * Writes a minimal torrent file to external storage, opens FileExplorerFragment in file-listing
 * mode, clicks the row that shows the file, and waits for the 添加收藏成功 toast that confirms it was
 * added as a favourite. DownloadServiceRule applies to the test.
 */
package com.cyvolio.video.business.filexplorer;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.framework.SharedFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A torrent file picked in the file explorer is added as a favourite. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerFragmentTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Test
    public void torrentPickedIsAddedAsFavourite() throws Exception {
        VideoTests.signIn("seeder", "secret", false);
        // The file goes into the external storage root, which is where the explorer lists files.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "movie.torrent"))) {
            // ISO-8859-1 writes each character as one byte, so the length prefixes in the bencoded
            // text match the byte counts.
            out.write(("d4:infod6:lengthi1024e4:name9:movie.mp412:piece lengthi16384e6:pieces20:"
                    + "abcdefghijklmnopqrstee").getBytes("ISO-8859-1"));
        }

        Bundle args = new Bundle();
        // Mode 0 is the value the explorer is opened with here, and the explorer lists files in
        // it.
        args.putInt("mode", 0);
        SharedFragmentActivity activity = VideoTests.open(FileExplorerFragment.class, args);
        ListView list = (ListView) activity.findViewById(R.id.bt_file_list);
        // If more than one row mentions movie.torrent, the last one wins.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains("movie.torrent")) {
                row = i;
            }
        }
        list.performItemClick(null, row, row);
        // The toast is the only sign of success the explorer gives, so the test waits for its
        // exact text.
        VideoTests.await(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
    }
}
