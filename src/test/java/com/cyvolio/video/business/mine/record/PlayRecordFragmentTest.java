/*
 * Drives the play-records screen under Robolectric. Records are added through RecordManager:
 * signed out they are kept in the local Sprinkles table, and signed in they are sent to the stub
 * record service. The screen is then opened with openRecords and read from its ListView. List
 * checks wait with VideoTests.await, since records are written and loaded in the background. The
 * list puts a day heading before its records, so one record played now gives an adapter count of
 * 2, with the record at position 1.
 */
package com.cyvolio.video.business.mine.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoPlayEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.home.HomeMiddleActivity;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.mine.record.po.WebRecordPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.PlayerActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.DataTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

import se.emilsjolander.sprinkles.Query;

/** A web episode played is kept (signed out on the phone, signed in by the record service) and shows in the play records. */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordFragmentTest {

    @Test
    public void playedLinkShowsInPlayRecords() throws Exception {
        new RecordManager(new DataTask()).addWebRecord(WebRecordPo.newInstance("play", 600000L, 90000L, "m1", "e1",
                "video.example", "Trailer", "1", "", ""));
        VideoTests.await(() -> !Query.all(PlayRecordPo.class).get().asList().isEmpty());

        final ListView list = (ListView) openRecords().findViewById(R.id.record_lst);
        // The adapter is set once the fragment loads its records, so this waits for it to exist
        // and hold rows before counting.
        VideoTests.await(() -> list.getAdapter() != null && list.getAdapter().getCount() != 0);
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is the day heading; the record added above is the only other row, at 1.
        assertEquals("Trailer", ((PlayRecordPo) list.getAdapter().getItem(1)).moviename);
    }

    @Test
    public void signedInRecordsComeFromTheRecordService() throws Exception {
        VideoTests.signIn("watcher", "pw123456", false);
        VideoPlayEndpoints.addMovie("rm1", "Record Film", "movie");
        VideoPlayEndpoints.addEpisode("rm1", "rm1e2", "第2集", "http://dl.example/files/rm1e2.mp4", "G", "C");
        RecordManager manager = new RecordManager(new DataTask());
        manager.addWebRecord(WebRecordPo.newInstance("play", 600000L, 90000L, "rm1", "rm1e2", "video.example",
                "Record Film", "2", "", ""));
        // Signed in, the record goes to the stub record service, so the wait is on the manager
        // going idle rather than on the local table.
        VideoTests.await(() -> !manager.isBusy());

        assertEquals("Record Film 第2集", onlyRecordName());
    }

    /** An episode played from its detail page and stopped midway is reported by the player and listed. */
    @Test
    public void episodeStoppedInThePlayerShowsInPlayRecords() throws Exception {
        VideoTests.signIn("viewer", "pw123456", false);
        VideoPlayEndpoints.addMovie("pm1", "Played Film", "movie");
        VideoPlayEndpoints.markOldSearchResult("pm1", "http://page.example/pm1.html");
        VideoPlayEndpoints.addEpisode("pm1", "", "第1集", "http://dl.example/files/pm1e1.mp4", "GPM1", "CPM1");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailActivity.class).putExtra("movieid", "pm1").putExtra("title", "Played Film")).setup().get();
        GridView episodes = (GridView) detail.findViewById(R.id.detail_episode_grid);
        VideoTests.await(() -> episodes.getAdapter().getCount() == 1);
        episodes.performItemClick(null, 0, 0);
        // The player is built from that intent, and the next line fires the video view's prepared
        // listener by hand because the shadow video view never prepares a file itself.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ((ShadowVideoView) Shadow.extract(player.get().findViewById(R.id.player_video_view))).getOnPreparedListener().onPrepared(null);
        // Pausing, stopping and destroying the player is the stop midway that should make it
        // report the play.
        player.pause().stop().destroy();
        // The report is found by scanning every request the stub server received for a body naming
        // the episode's file, pm1e1.mp4.
        VideoTests.await(() -> StubServer.requests().stream().anyMatch(r -> r.bodyText().contains("pm1e1.mp4")));

        assertEquals("第1集", onlyRecordName());
    }

    /** With no plays the records screen says so (its notice, set after the empty view shows, stayed hidden). */
    @Test
    public void withoutPlaysTheRecordsScreenSaysSo() {
        View root = openRecords().getWindow().getDecorView();
        VideoTests.await(() -> com.cyvolio.cloud.task.DownloadServiceRule.shows(root, "暂无播放记录"));
    }

    /** The records screen is titled as such (its bar read the app's name, 云). */
    @Test
    public void theRecordsScreenIsTitledPlayRecords() {
        SharedFragmentActivity records = openRecords();
        assertEquals("播放记录", String.valueOf(records.getSupportActionBar().getTitle()));
        records.finish();
    }

    /** At 720x1280 a record is one line; its arrow opens its operations under it and runs its name. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRecordIsOneLineWhoseArrowOpensItsOperations() {
        // Child 0 is the heading, so child 2 is the second of the two record rows.
        View row = recordsOf(2).getChildAt(2);
        assertTrue(row.getHeight() < 2 * row.findViewById(R.id.record_item_img_pic).getHeight());
        row.findViewById(R.id.expandable_toggle_button).performClick();
        assertTrue(row.findViewById(R.id.operate_right).isShown());
        // Android only scrolls a marquee TextView while it is selected, so isSelected is the check
        // for the running name.
        assertTrue(row.findViewById(R.id.record_item_txt_name).isSelected());
    }

    /** A movie's record opens the movie's loading screen, as the home's play-record row does. */
    @Test
    public void aMovieRecordOpensItsLoadingScreen() {
        ListView list = recordsOf(1);
        // Position and id 1 pick the record past the heading; the started intent is read from the
        // application's shadow.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent movie = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeMiddleActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("m0", movie.getStringExtra("movieId"));
        assertEquals("e0", movie.getStringExtra("subMovieId"));
    }

    /** Signed in, 删除 on the second of three records removes it from the record service and the list reloads without it. */
    @Test
    public void deletingTheMiddleRecordRemovesIt() throws Exception {
        VideoTests.signIn("eraser", "pw123456", false);
        RecordManager manager = new RecordManager(new DataTask());
        for (String id : new String[] { "d0", "d1", "d2" }) {
            manager.addWebRecord(WebRecordPo.newInstance("play", 600000L, 90000L, id, id + "e", "video.example", id, "1", "", ""));
            // Waiting for the manager to go idle after each add sends the records one at a time,
            // in the order d0, d1, d2, which the newest-first list reverses.
            VideoTests.await(() -> !manager.isBusy());
        }
        ListView list = (ListView) openRecords().findViewById(R.id.record_lst);
        // Four children are the heading and the three records, newest first: d2, d1, d0.
        VideoTests.await(() -> list.getChildCount() == 4);
        list.getChildAt(2).findViewById(R.id.expandable_toggle_button).performClick();
        // Child 2 is d1, the middle record; the toggle is clicked first so operate_right, the
        // delete action, is shown and clickable.
        list.getChildAt(2).findViewById(R.id.operate_right).performClick();
        VideoTests.await(() -> list.getChildCount() == 3);
        UserManager.getInstance().logout();
        // The row now at child 2 holds d0 and must not keep the expanded panel of the deleted row
        // it replaced.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.expandable).getVisibility());
        assertEquals("d2", ((PlayRecordPo) list.getAdapter().getItem(1)).movieid);
        assertEquals("d0", ((PlayRecordPo) list.getAdapter().getItem(2)).movieid);
    }

    /** Plays of today, yesterday and last week read under their day's heading (they stood in one list with none). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void recordsReadUnderTheirDaysHeading() {
        RecordManager manager = new RecordManager(new DataTask());
        for (int daysAgo : new int[] { 7, 1, 0 }) {
            WebRecordPo play = WebRecordPo.newInstance("play", 600000L, 90000L, "m" + daysAgo, "e", "video.example", "Film" + daysAgo, "全集", "", "");
            // Shifting lastoperatetime back by daysAgo times 86400 moves the play by whole days in
            // seconds: 7 days back is 604800, so Film7 falls under 更早 and Film1 under 昨天.
            play.lastoperatetime -= daysAgo * 86400L;
            manager.addWebRecord(play);
        }
        VideoTests.await(() -> Query.all(PlayRecordPo.class).get().asList().size() == 3);
        SharedFragmentActivity screen = openRecords();
        ListView list = (ListView) screen.findViewById(R.id.record_lst);
        VideoTests.await(() -> list.getChildCount() > 0);
        StringBuilder rows = new StringBuilder();
        // A child with record_item_group_txt_name is read as a heading, any other by its
        // record_item_txt_name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.record_item_group_txt_name);
            rows.append(((TextView) (title != null ? title : list.getChildAt(i).findViewById(R.id.record_item_txt_name))).getText()).append(' ');
        }
        assertEquals("今天 Film0 昨天 Film1 更早 Film7 ", rows.toString());
        // 编辑 -> 全选 checks the three records, not their headings
        shadowOf(screen).clickMenuItem(R.id.playrecord_edit);
        android.view.ViewGroup actions = (android.view.ViewGroup) screen.findViewById(R.id.action_view);
        actions.getChildAt(0).performClick();
        // After select-all the first button flips to 取消全选, and a count of three shows only the
        // records were checked, not the three headings as well.
        assertEquals("取消全选 删除(3)", ((TextView) actions.getChildAt(0)).getText() + " " + ((TextView) actions.getChildAt(1)).getText());
    }

    /** Signed out, the records screen listing that many movies played, kept on the phone. */
    private static ListView recordsOf(int count) {
        RecordManager manager = new RecordManager(new DataTask());
        for (int i = 0; i < count; i++) {
            manager.addWebRecord(WebRecordPo.newInstance("play", 600000L, 90000L, "m" + i, "e" + i, "video.example", "Film " + i, "1", "", ""));
        }
        VideoTests.await(() -> Query.all(PlayRecordPo.class).get().asList().size() == count);
        ListView list = (ListView) openRecords().findViewById(R.id.record_lst);
        // All records are played now, so they share one heading row; recordsOf(2) waits for three
        // children.
        VideoTests.await(() -> list.getChildCount() == count + 1);
        return list;
    }

    /** The records screen as the Mine tab's 播放记录 entry opens it. */
    private static SharedFragmentActivity openRecords() {
        Bundle args = new Bundle();
        args.putInt("type", 1);
        return VideoTests.open(PlayRecordFragment.class, args);
    }

    /** Signed in, the name of the one record the records screen lists; signs out after. */
    private static String onlyRecordName() {
        ListView list = (ListView) openRecords().findViewById(R.id.record_lst);
        VideoTests.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Logout comes after the list has loaded, since the records were fetched while signed in,
        // and before the assertions so a failure still signs out.
        UserManager.getInstance().logout();
        assertEquals(2, list.getAdapter().getCount());
        // getView builds the row for position 1 afresh, so the name is read even if that row has
        // not been laid out on screen.
        return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.record_item_txt_name)).getText().toString();
    }
}
