/*
 * Opens ResourceGroupActivity the way a user does: openFromGroupList taps the only group's row in
 * GroupListActivity and replays the Intent that tap started. Each page is then checked against
 * groups and resources seeded in GroupEndpoints, which setUp resets. Every built controller is
 * kept in screens, the group list at index 0 and the page at index 1, so tearDown can close them
 * all even after a failed assertion. Rule order puts DownloadServiceRule outside SignInRule. Page
 * loads finish asynchronously, so each test awaits the list or header state before asserting.
 */
package com.cyvolio.cloud.resourcegroup;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.GroupEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A group's page opened from the group list: resources newest first, sorted by heat, one deleted by the group's host. */
@RunWith(RobolectricTestRunner.class)
public class ResourceGroupActivityTest {

    /**
     * With order 0 this rule is the outer one, so it is applied before sign-in and finishes after
     * it.
     */
    @Rule(order = 0)
    public final DownloadServiceRule service = new DownloadServiceRule();
    @Rule(order = 1)
    public final SignInRule signIn = new SignInRule("vip", "vip123");
    /**
     * Every controller openFromGroupList builds, in build order; tearDown walks this list so no
     * activity survives into the next test.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        GroupEndpoints.reset();
    }

    /**
     * Runs after each test even when it fails. A controller that a test has already destroyed must
     * first be taken out of screens, as the last test does with remove(1).
     */
    @org.junit.After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void listsSortsByHeatAndDeletesAResource() {
        long user = LoginManager.getInstance().getUserId();
        long now = System.currentTimeMillis();
        // Here the third argument is the signed-in account's own id rather than 7, so the account
        // is the group's host, which the class's delete check relies on.
        GroupEndpoints.addGroup(41, "纪录片群", user, false);
        // old is an hour old and fresh a minute old, so the default newest-first order puts fresh
        // at position 0.
        long old = GroupEndpoints.addResource(41, "地球脉动", now - 3_600_000L);
        long fresh = GroupEndpoints.addResource(41, "宇宙时空之旅", now - 60_000L);
        // Two like calls give old a goodNum of 2, asserted after the sort, while fresh has none,
        // so sorting by heat puts old first.
        GroupEndpoints.like(old, 5);
        GroupEndpoints.like(old, 6);

        ResourceGroupActivity page = openFromGroupList();
        // Also waiting for isLoadingPage to clear means the load has finished, not just that two
        // items are present.
        await(() -> page.resourceList.size() == 2 && !page.isLoadingPage);
        assertEquals(fresh, page.resourceList.get(0).resourceId);
        assertEquals("纪录片群", ((TextView) page.findViewById(R.id.header_title)).getText().toString());

        // the sort label opens the choices; the second sorts by heat
        page.findViewById(R.id.header_anchor).performClick();
        page.sortOtherItem.performClick();
        // old on top shows the heat sort was applied, and a cleared isLoadingPage shows that
        // sort's load has ended.
        await(() -> page.resourceList.get(0).resourceId == old && !page.isLoadingPage);
        assertEquals(old, page.resourceList.get(0).resourceId);
        assertEquals(2, page.resourceList.get(0).stats.goodNum);

        // the host long-presses a row and confirms the deletion
        View row = page.adapter.getView(1, null, page.listView);
        row.findViewById(R.id.resource_item_container).performLongClick();
        // find looks up a view by its text inside the confirm dialog's window, so delete_confirm
        // must match the button's text exactly.
        find(page.confirmDialog.getWindow().getDecorView(), page.getString(R.string.delete_confirm)).performClick();
        await(() -> page.resourceList.size() == 1);
        // The deletion is checked on both sides: GroupEndpoints now holds one resource for group
        // 41, and the page's list keeps only old.
        assertEquals(1, GroupEndpoints.resourceCount(41));
        assertEquals(old, page.resourceList.get(0).resourceId);
    }

    @Test
    public void headerCountsResourcesAndMembersAndJoiningAddsAMember() {
        long user = LoginManager.getInstance().getUserId();
        GroupEndpoints.addGroup(42, "动漫群", 7, false);
        // Timestamps 0, 1 and 2 ms apart give the three resources distinct times; only their count
        // is checked.
        for (int i = 0; i < 3; i++) {
            GroupEndpoints.addResource(42, "番剧" + i, System.currentTimeMillis() - i);
        }
        ResourceGroupActivity page = openFromGroupList();
        View screen = page.getWindow().getDecorView();
        // find returns null until some view shows exactly that text, so the header's resource
        // count is awaited as "3资源". Before joining, the member count reads "0人".
        await(() -> find(screen, "3资源") != null);
        assertNotNull(find(screen, "3资源"));
        assertNotNull(find(screen, "0人"));

        // After joining, the member text becomes "1人" while "3资源" stays, so the join changes only
        // the member count.
        page.findViewById(R.id.resource_group_join_button).performClick();
        await(() -> find(screen, "1人") != null);
        assertTrue(GroupEndpoints.isMember(42, user));
        assertNotNull(find(screen, "1人"));
        assertNotNull(find(screen, "3资源"));
    }

    /** A group not joined: the page's join button shows its picture (it was a blank blue button). */
    @Test
    public void theJoinButtonShowsItsPicture() {
        GroupEndpoints.addGroup(44, "纪录片群", 7, false);
        ResourceGroupActivity page = openFromGroupList();
        // No account has joined group 44, so the join button must be visible and carry a non-null
        // drawable.
        android.widget.ImageView join = page.findViewById(R.id.resource_group_join_button);
        assertEquals(View.VISIBLE, join.getVisibility());
        assertNotNull(join.getDrawable());
    }

    /** A resource's title starts at the top of its row (an empty band was above it). */
    @Test
    public void aResourcesTitleStartsAtItsRowsTop() {
        GroupEndpoints.addGroup(43, "纪录片群", 7, false);
        GroupEndpoints.addResource(43, "蓝色星球", System.currentTimeMillis());
        ResourceGroupActivity page = openFromGroupList();
        await(() -> page.resourceList.size() == 1 && !page.isLoadingPage);
        // Idling the main looper runs the pending layout pass, so the row has real positions
        // before getLocationInWindow reads them.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // getChildAt counts header views among the ListView's children, so skipping
        // getHeaderViewsCount of them lands on the first resource row.
        View row = page.listView.getChildAt(page.listView.getHeaderViewsCount());
        int[] rowAt = new int[2];
        int[] titleAt = new int[2];
        row.getLocationInWindow(rowAt);
        row.findViewById(R.id.res_group_item_title_right).getLocationInWindow(titleAt);
        // The title's offset from the row's top must equal the row's top padding. For example, a
        // 10 px padding needs the title at offset 10, and any band above it makes the difference
        // larger.
        assertEquals(row.getPaddingTop(), titleAt[1] - rowAt[1]);
    }

    /** A resource's row shows the resource's picture (the picture was blank). */
    @Test
    public void aResourcesRowShowsItsPicture() {
        GroupEndpoints.addGroup(45, "纪录片群", 7, false);
        GroupEndpoints.addResource(45, "蓝色星球", System.currentTimeMillis());
        ResourceGroupActivity page = openFromGroupList();
        await(() -> page.resourceList.size() == 1 && !page.isLoadingPage);
        android.widget.ImageView picture = page.adapter.getView(0, null, page.listView)
                .findViewById(R.id.res_group_item_img_right);
        // The picture loads asynchronously; only a BitmapDrawable ends the wait.
        await(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** A group with no resource yet: sorting later still loads the list (every later load was dropped). */
    @Test
    public void aSortAfterAnEmptyFirstPageLoadsTheList() {
        GroupEndpoints.addGroup(46, "纪录片群", 7, false);
        ResourceGroupActivity page = openFromGroupList();
        // isListEmpty turning true marks the empty first load as finished before any resource
        // exists.
        await(() -> page.isListEmpty);
        // Added only after the first load, this resource can reach resourceList only through the
        // load that the sort starts.
        long res = GroupEndpoints.addResource(46, "蓝色星球", System.currentTimeMillis());

        page.findViewById(R.id.header_anchor).performClick();
        page.sortOtherItem.performClick();
        await(() -> page.resourceList.size() == 1);
        assertEquals(res, page.resourceList.get(0).resourceId);
    }

    /** A closed group page leaves the joined-group set's listeners (each closed page stayed there and was called). */
    @Test
    public void aClosedPageIsNoLongerCalledOnGroupChanges() throws Exception {
        GroupEndpoints.addGroup(47, "纪录片群", 7, false);
        ResourceGroupActivity page = openFromGroupList();
        // remove(1) takes the group page out of screens before destroying it, so tearDown does not
        // destroy it twice; the group list at index 0 is left for tearDown.
        screens.remove(1).pause().stop().destroy();
        java.lang.reflect.Field listeners = com.cyvolio.cloud.model.protocol.group3.AdManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        // Reads AdManager's private listeners list by reflection; after destroy, the page must no
        // longer be in it.
        assertTrue(!((java.util.List<?>) listeners.get(com.cyvolio.cloud.model.protocol.group3.AdManager.getInstance())).contains(page));
    }

    /** A tap on the (only) group's row in the group list opens its page. */
    private ResourceGroupActivity openFromGroupList() {
        // The group list is added first so screens.get(0) is always it. Callers must have seeded
        // exactly one group, since the wait is for a size of 1 and row 0 is tapped.
        screens.add(Robolectric.buildActivity(GroupListActivity.class).setup());
        GroupListActivity list = (GroupListActivity) screens.get(0).get();
        GroupListFragment groups = (GroupListFragment) list.getSupportFragmentManager()
                .findFragmentByTag("grouplistfragment");
        await(() -> groups.groups.size() == 1);
        groups.groupAdapter.getView(0, null, groups.groupListView).findViewById(R.id.group_item_panel).performClick();
        // Robolectric records the tap's startActivity instead of launching it. Building the page
        // from that same Intent gives it whatever extras the list put there.
        Intent intent = shadowOf(list).getNextStartedActivity();
        screens.add(Robolectric.buildActivity(ResourceGroupActivity.class, intent).setup());
        return (ResourceGroupActivity) screens.get(1).get();
    }
}
