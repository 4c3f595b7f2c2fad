/*
 * Checks how FileOpener routes a path. A picture goes to PhotoBrowserActivity with the pictures in
 * its folder, a file that no app handles goes to the OpenWithActivity chooser, and a missing file
 * returns a failure code. The second test fills OpenWithActivity.localApps with one app by hand,
 * then checks that the chooser lists it and launches it on a tap.
 */
package com.cyvolio.cloud.openwith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileOpenerTest {

    private static String file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // createNewFile keeps an existing file and returns false, so a name reused within the run
        // still works; the files are empty.
        f.createNewFile();
        return f.getPath();
    }

    @Test
    public void picturesOpenInThePhotoBrowserOtherFilesInTheAppChooser() throws Exception {
        // Two pictures in one folder: the browser must get both in its list, with the tapped b.jpg
        // at index 1.
        String b = file("b.jpg");
        file("a.jpg");
        assertEquals(FileOpener.OPEN_PHOTO, FileOpener.open(RuntimeEnvironment.getApplication(), b));
        Intent photos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(2, photos.getStringArrayListExtra("list").size());
        assertEquals(1, photos.getIntExtra("index", -1));

        String doc = file("notes.xyz");
        // This overload also takes a from value; notes.xyz must give OPEN_NO_APP and start the
        // chooser with its path.
        assertEquals(FileOpener.OPEN_NO_APP, FileOpener.open(doc, "openwith"));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenWithActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(doc, chooser.getStringExtra("path"));

        // A path in the same folder whose file was never created must give OPEN_FAILED.
        assertEquals(FileOpener.OPEN_FAILED, FileOpener.open(new File(doc).getParent() + "/missing.txt"));
    }

    @Test
    public void theChooserListsTheInstalledAppsForTheFile() throws Exception {
        String doc = file("clip.mp4");
        // localApps is static and is set before the activity is built, so the chooser lists
        // exactly this one entry, as the size check shows.
        OpenWithActivity.localApps = new ArrayList<>();
        android.content.pm.ResolveInfo player = new android.content.pm.ResolveInfo();
        player.activityInfo = new android.content.pm.ActivityInfo();
        player.activityInfo.packageName = "player.example";
        player.activityInfo.name = "player.example.Play";
        player.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        // nonLocalizedLabel gives the entry a label without a resource, and this is the name the
        // list must show.
        player.nonLocalizedLabel = "Player";
        OpenWithActivity.localApps.add(player);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenWithActivity.class)
                .putExtra("path", doc).putExtra("from", "openwith");
        OpenWithActivity activity = Robolectric.buildActivity(OpenWithActivity.class, intent).setup().get();
        assertEquals("选择打开方式", ((TextView) activity.findViewById(R.id.open_title)).getText().toString());
        assertEquals(1, activity.displayList.size());
        assertEquals("Player", activity.displayList.get(0).name);

        // Tapping the only row must start ACTION_VIEW on the player's own activity class.
        shadowOf((android.widget.ListView) activity.findViewById(R.id.open_list)).performItemClick(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("player.example.Play", opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
    }
}
