/*
 * Tests the cloud lists as views inside a bare host Activity with a signed-in user: CloudVodList
 * for cloud-play videos and CloudThunderList for records. Each test fills CloudEndpoints or
 * RecordsEndpoints, calls init(null), and uses await until the rows and refresh state settle.
 * Deletes follow toggleEditMode, a selection, then deleteTasks, and busy turning false marks a
 * finished delete. Counts read back from the endpoints confirm that each delete reached the
 * server.
 */
package com.cyvolio.cloud.cloudlist;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.cloudlist.protocol.RecordItem;
import com.cyvolio.cloud.frame.cloud.RefreshState;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.member.pay.ui.PaymentWayActivity;
import com.cyvolio.common.yunbo.XLYB_VODINFO;
import com.cyvolio.stub.CloudEndpoints;
import com.cyvolio.stub.RecordsEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudListsTest {

    @Rule
    public final SignInRule signIn = new SignInRule("demo", "demo123");

    private Activity host;
    private long user;

    /**
     * Both endpoint stores are cleared, and a new host activity is built, for every test.
     */
    @Before
    public void setUp() throws Exception {
        CloudEndpoints.reset();
        RecordsEndpoints.reset();
        user = LoginManager.getInstance().getUserId();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void cloudPlayListLoadsThenDeletesOneThenABatch() throws Exception {
        for (String name : new String[] {"a.mp4", "b.mp4", "c.mp4"}) {
            // Three videos added in the order a, b, c.
            CloudEndpoints.addVideo(user, "http://dl.example/files/" + name, name, 1000);
        }
        CloudVodList list = new CloudVodList(host, null);
        host.setContentView(list);
        list.init(null);
        await(() -> list.displayList.size() == 3 && list.refreshState == RefreshState.idle);
        ListView rows = list.refreshListView.getRefreshableView();
        // The last one added, c.mp4, is row 0.
        assertEquals("c.mp4", ((TextView) list.adapter.getView(0, null, rows).findViewById(R.id.cloud_item_root_title)).getText());
        // without VIP the tip leads to the pay screen
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_delete).getVisibility());
        list.findViewById(R.id.btn_delete).performClick();
        // The start is recorded on the application's shadow, and from must be 3; a missing extra
        // would give the default 0.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentWayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("from", 0));

        XLYB_VODINFO first = list.displayList.get(0);
        list.toggleEditMode();
        // A row is selected by its source URL together with its URL hash.
        list.select(first.src_url, first.url_hash);
        list.deleteTasks(false);
        // busy false with the refresh idle and two rows left means the delete and the reload after
        // it are both done.
        await(() -> !list.busy && list.refreshState == RefreshState.idle && list.displayList.size() == 2);
        assertEquals(2, CloudEndpoints.videoCount(user));

        list.toggleEditMode();
        list.selectAll();
        list.deleteTasks(false);
        // Waits on both sides: the server count at zero and an empty displayList.
        await(() -> !list.busy && CloudEndpoints.videoCount(user) == 0 && list.displayList.isEmpty());
        assertEquals(0, list.displayList.size());
    }

    /** A late reply to an earlier request leaves the refresh running: its answer replaces the rows (the new video came last). */
    @Test
    public void aStaleListReplyLeavesTheRefreshToReplaceTheRows() throws Exception {
        CloudEndpoints.addVideo(user, "http://dl.example/files/a.mp4", "a.mp4", 1000);
        CloudVodList list = new CloudVodList(host, null);
        host.setContentView(list);
        list.init(null);
        await(() -> list.displayList.size() == 1 && list.refreshState == RefreshState.idle);
        CloudEndpoints.addVideo(user, "http://dl.example/files/b.mp4", "b.mp4", 1000);
        // refresh() sends a new request before the late reply below arrives.
        list.refresh();
        // This reply carries a fresh Object as its tag, which matches none of the list's requests,
        // so the running refresh goes on.
        new CloudVodListener(list).OnObtainVideoList(0, "", 0, null, 0, new Object());
        // obtainRequestTag is null again once the refresh's own reply has been handled.
        await(() -> list.obtainRequestTag == null);
        assertEquals(2, list.vodList.size());
        // The reload has both videos, with b.mp4, added last, first.
        assertEquals("b.mp4", list.displayList.get(0).filename);
    }

    /** A BT entry's 播放 opens its files, each of which plays (the player was handed the entry's bt:// address: 该视频无法播放). */
    @Test
    public void aBtEntrysPlayOpensItsFiles() throws Exception {
        String bt = "bt://0123456789abcdef0123456789abcdef01234567";
        CloudEndpoints.addBtFile(user, bt, 0, "part1.mkv", 700);
        CloudVodList list = new CloudVodList(host, null);
        host.setContentView(list);
        list.init(null);
        await(() -> list.displayList.size() == 1 && list.refreshState == RefreshState.idle);
        // Tapping the BT entry's action opens its file list.
        list.adapter.getView(0, null, list.refreshListView.getRefreshableView()).findViewById(R.id.cloud_item_empty_view).performClick();
        Intent files = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudListBTFileActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(bt, files.getStringExtra(CloudVodList.EXTRA_BT_URL));
    }

    /** A delete with no record chosen leaves the list free: a later delete goes through (the spinner stayed and deletes were refused). */
    @Test
    public void aDeleteWithNothingChosenLeavesTheRecordsListFree() throws Exception {
        RecordsEndpoints.addRecord(user, "one.mp4", "http://dl.example/files/one.mp4", 10, 1);
        CloudThunderList list = new CloudThunderList(host, null);
        host.setContentView(list);
        list.init(null);
        await(() -> list.showingTasks.size() == 1 && list.obtainState == RefreshState.idle);
        list.toggleEditMode();
        // With nothing selected, deleteTasks returns with busy already false.
        list.deleteTasks(true);
        assertFalse(list.busy);
        list.selectAll();
        // With every record selected, the same call now runs the delete.
        list.deleteTasks(true);
        await(() -> !list.busy && RecordsEndpoints.count(user) == 0);
        assertEquals(0, RecordsEndpoints.count(user));
    }

    @Test
    public void recordsListOpensSignsInThenDeletesOneThenABatch() throws Exception {
        RecordsEndpoints.addRecord(user, "one.mp4", "http://dl.example/files/one.mp4", 10, 1);
        RecordsEndpoints.addRecord(user, "two.mp4", "http://dl.example/files/two.mp4", 20, 1);
        RecordsEndpoints.addRecord(user, "three.mp4", "http://dl.example/files/three.mp4", 30, 1);
        CloudThunderList list = new CloudThunderList(host, null);
        host.setContentView(list);
        // The filter callback is pointed back at the list's own setFilterMode.
        list.setFilterCallback(list::setFilterMode);
        list.init(null);
        await(() -> list.showingTasks.size() == 3 && list.obtainState == RefreshState.idle);
        // Records come back with the last added, three.mp4, first.
        assertEquals("three.mp4", list.showingTasks.get(0).name);

        RecordItem first = list.showingTasks.get(0);
        list.toggleEditMode();
        // Selects by recordId directly, not through a row.
        list.selectedTaskIds.add(first.recordId);
        list.deleteTasks(true);
        await(() -> !list.busy && list.showingTasks.size() == 2);
        assertEquals(2, RecordsEndpoints.count(user));

        list.toggleEditMode();
        list.selectAll();
        list.deleteTasks(true);
        await(() -> !list.busy && RecordsEndpoints.count(user) == 0);
        // The server count can reach zero before the rows go, so a second wait covers the list.
        await(() -> list.showingTasks.isEmpty());
        assertEquals(0, list.showingTasks.size());
    }
}
