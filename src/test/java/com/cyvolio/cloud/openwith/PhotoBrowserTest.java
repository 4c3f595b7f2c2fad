/*
 * Checks PhotoBrowserActivity with real PNG files. Opened on a list and an index, it must select
 * that picture in its gallery, show its position in the title and hide the progress panel once the
 * bitmap has loaded. Opened on an empty list, it must finish and show a toast.
 */
package com.cyvolio.cloud.openwith;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.openwith.view.XLCustomGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserTest {

    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40 by 30 bitmap saved as PNG gives a file that decodes to a real image, which the
            // loading check below depends on.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void showsThePicturesOfTheListFromTheOneTapped() throws Exception {
        ArrayList<String> list = new ArrayList<>();
        list.add(picture("a.png"));
        list.add(picture("b.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowserActivity.class)
                .putStringArrayListExtra("list", list).putExtra("index", 1);
        PhotoBrowserActivity activity = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
        XLCustomGallery gallery = (XLCustomGallery) activity.findViewById(R.id.photo_brower_gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getSelectedItemPosition());

        // onItemSelected is called directly, as the gallery would call it; position 1 in a list of
        // two shows as 2/2, a one-based index over the list size.
        activity.onItemSelected(gallery, null, 1, 1);
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        // waitFor covers the bitmap load; idling the main looper then runs any work queued for it
        // before the panel's visibility is read.
        waitFor(() -> activity.adapter.getBitmap(1) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.photo_brower_ProgressPanel).getVisibility());
    }

    @Test
    public void anEmptyListClosesWithAMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowserActivity.class)
                .putStringArrayListExtra("list", new ArrayList<String>());
        // Only create() runs, because the activity must finish while it is being created.
        PhotoBrowserActivity activity = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("没有可浏览的图片", ShadowToast.getTextOfLatestToast());
    }
}
