/*
 * Robolectric tests for the play-record screen, whose records live in RecordManager's DAO. setUp
 * empties the DAO and saves two records through VodManager.savePlayRecord: a local file in the
 * cache dir at 30000 ms and a network URL at 5000 ms. open() builds the activity and waits for at
 * least two loaded records, so every test starts from those two. The tests cover the played-time
 * label and resume position, deleting a selected record and then clearing the rest, a reload on
 * resume, the title's legibility and the clear button's place in the head bar.
 */
package com.cyvolio.cloud.vod.playrecord;

import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static com.cyvolio.cloud.task.DownloadServiceRule.readsOnWindow;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.EpisodeInfo;
import com.cyvolio.cloud.vod.data.VideoSourceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayRecordActivtiyTest {
    private File movie;

    @Before
    public void setUp() throws Exception {
        // Records persist in the DAO across tests, so it is emptied first to keep the starting
        // count at two.
        RecordManager.getInstance().recordDao.deleteAll();
        movie = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
        try (FileOutputStream out = new FileOutputStream(movie)) {
            // The file is written so the local record's path names a file that exists.
            out.write(new byte[] {0, 0, 0, 24});
        }
        save(movie.getPath(), "trip.mp4", 30000, VideoSourceType.local_appinner);
        save("http://dl.example/files/show.mp4", "show.mp4", 5000, VideoSourceType.normal);
    }

    /**
     * Builds the EpisodeInfo for a record. Only local_appinner records are marked local and given
     * localPath, while playUrl always holds the location. Duration is fixed at 60000 ms, so
     * position 30000 is half way.
     */
    private static void save(String location, String title, int position, VideoSourceType type) {
        EpisodeInfo e = new EpisodeInfo();
        e.title = title;
        e.isLocal = type == VideoSourceType.local_appinner;
        e.localPath = e.isLocal ? location : null;
        e.playUrl = location;
        e.lastPlayPos = position;
        e.duration = 60000;
        VodManager.savePlayRecord(e, type);
    }

    private PlayRecordActivtiy open() {
        PlayRecordActivtiy a = Robolectric.buildActivity(PlayRecordActivtiy.class).setup().get();
        // The check is >= rather than ==, so the wait still ends once the reload test's third
        // record is in.
        waitFor(() -> a.records.size() >= 2);
        return a;
    }

    @Test
    public void recordsAreListedAndALocalOnePlaysFromWhereItWasLeft() {
        PlayRecordActivtiy a = open();
        ListView list = a.findViewById(R.id.record_list);
        assertEquals(2, list.getAdapter().getCount());
        // Record order is not asserted, so the local row's index is found by its title before its
        // time label is read.
        int local = "trip.mp4".equals(a.records.get(0).title) ? 0 : 1;
        TextView time = list.getAdapter().getView(local, null, list).findViewById(R.id.record_play_time);
        // The saved position of 30000 ms shows as 00:30 after the label text.
        assertEquals(a.getString(R.string.play_record_play_time) + " 00:30", time.getText().toString());

        // Clicking the local row must start the player with the record's local path and resume at
        // the saved 30000 ms.
        list.performItemClick(list.getAdapter().getView(local, null, list), local, local);
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MediaItem item = (MediaItem) played.getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM);
        assertEquals(movie.getPath(), item.getCurEpisode().localPath);
        assertEquals(30000, VodManager.getPlayPosition(item.getCurEpisode()));
    }

    @Test
    public void selectedRecordIsDeletedThenTheRestCleared() {
        PlayRecordActivtiy a = open();
        ListView list = a.findViewById(R.id.record_list);
        // The long click selects row 0 for play_delete. Its confirmation leaves exactly one
        // record, both in the list and in the DAO.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        a.findViewById(R.id.play_delete).performClick();
        clickConfirm();
        assertEquals(1, a.records.size());
        assertEquals(1, RecordManager.getInstance().recordDao.queryAll().size());

        // subtitle_text is the clear button; after its confirmation the list and the DAO are both
        // empty.
        a.findViewById(R.id.subtitle_text).performClick();
        clickConfirm();
        assertTrue(a.records.isEmpty());
        assertTrue(RecordManager.getInstance().recordDao.queryAll().isEmpty());
    }

    /** A reload on resume changes the list only on the UI thread (its thread changed it under the list view, whose layout then crashed). */
    @Test
    public void aReloadOnResumeReachesTheListOnTheUiThread() {
        PlayRecordActivtiy a = open();
        ListView list = a.findViewById(R.id.record_list);
        // A third record is saved after the list has loaded, so only the reload started by
        // onResume can bring it in.
        save("http://dl.example/files/more.mp4", "more.mp4", 1000, VideoSourceType.normal);
        a.onResume();
        long end = System.currentTimeMillis() + 20000;
        // Yields until message 1000 is queued on the activity's handler, for at most 20 s, so the
        // layout below runs while the reload's result waits on the UI thread.
        while (!a.handler.hasMessages(1000) && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // A layout with a changed height makes the ListView read its adapter while the reload is
        // pending. The count must still reach 3 afterwards.
        list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    /**
     * Finds the dialog's button by the ok string, clicks it and idles the main looper so work the
     * click queued there has run before the assertions.
     */
    private static void clickConfirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = find(dialog.getWindow().getDecorView(), dialog.getContext().getString(R.string.ok));
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A record's title reads on the window (it was near-black on the dark window). */
    @Test
    public void aRecordsTitleReadsOnTheWindow() {
        PlayRecordActivtiy a = open();
        ListView list = a.findViewById(R.id.record_list);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.record_title);
        assertTrue(readsOnWindow(a, title));
    }

    /** 清空 sits in the title bar beside 播放记录 (it was pushed under the title and cut by the bar). */
    @Test
    public void theClearButtonSitsBesideTheTitle() {
        PlayRecordActivtiy a = open();
        android.view.View bar = a.findViewById(R.id.simple_head_bar);
        android.view.View title = a.findViewById(R.id.title_text);
        android.view.View clear = a.findViewById(R.id.subtitle_text);
        // Window coordinates of the bar, the title and the clear button. The clear button must
        // start at or right of the title's end and lie vertically within the bar.
        int[] b = new int[2], t = new int[2], c = new int[2];
        bar.getLocationInWindow(b);
        title.getLocationInWindow(t);
        clear.getLocationInWindow(c);
        assertTrue(c[0] >= t[0] + title.getWidth());
        assertTrue(c[1] >= b[1] && c[1] + clear.getHeight() <= b[1] + bar.getHeight());
    }
}
