/*
 * Drives GroupListActivity under Robolectric against group data seeded in GroupEndpoints, which
 * setUp clears so ids and memberships never carry over between tests. Each test builds the
 * activity, takes its GroupListFragment by the tag "grouplistfragment", and waits with await until
 * the fragment's groups list holds the seeded count. It then inspects rows that
 * groupAdapter.getView inflates on demand. Join and quit clicks are checked on two sides:
 * membership in GroupEndpoints and AdManager's joined-group set. Two tests reach into AdManager's
 * private fields by reflection, and every test ends its activity with pause, stop and destroy.
 */
package com.cyvolio.cloud.resourcegroup;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.model.protocol.group3.AdManager;
import com.cyvolio.stub.GroupEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

    /**
     * Rule holding the account the tests sign in with; the test bodies read its user id and, after
     * a logout, call its signIn again.
     */
    @Rule
    public final SignInRule signIn = new SignInRule("vip", "vip123");

    @Before
    public void setUp() {
        GroupEndpoints.reset();
    }

    @Test
    public void listsHotAndAllGroupsThenJoinsAndQuitsOne() {
        // The signed-in account's id, used to check membership in GroupEndpoints after the row's
        // join and quit clicks.
        long user = LoginManager.getInstance().getUserId();
        // Group 11 is added with a last argument of true and group 12 with false. The test expects
        // both in groups but only group 11 in headerGroups.
        GroupEndpoints.addGroup(11, "电影资源群", 7, true);
        GroupEndpoints.addGroup(12, "音乐资源群", 7, false);
        org.robolectric.android.controller.ActivityController<GroupListActivity> screen =
                Robolectric.buildActivity(GroupListActivity.class).setup();
        GroupListFragment fragment = (GroupListFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("grouplistfragment");

        // Loading is asynchronous, so the assertions wait until both groups have arrived;
        // asserting straight after setup would race the load.
        await(() -> fragment.groups.size() == 2);
        assertEquals(2, fragment.groups.size());
        assertEquals(1, fragment.headerGroups.size());
        assertEquals("电影资源群", fragment.headerGroups.get(0).groupName);

        ListView list = fragment.groupListView;
        // The ListView is measured and laid out by hand at 480 by 1600 so getView has a sized
        // parent to inflate into. Position 1 is group 12, the second entry in groups.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View row = fragment.groupAdapter.getView(1, null, list);
        assertEquals("音乐资源群", ((TextView) row.findViewById(R.id.group_item_title)).getText().toString());

        // The await needs both conditions together: the membership recorded in GroupEndpoints and
        // the group added to AdManager's joined set.
        row.findViewById(R.id.group_item_join).performClick();
        await(() -> GroupEndpoints.isMember(12, user) && AdManager.getInstance().containsAd(12));
        assertTrue(GroupEndpoints.isMember(12, user));
        assertTrue(AdManager.getInstance().containsAd(12));

        // A new row is inflated after the join, so its controls are bound to the group's current
        // joined state rather than the state before the click.
        View again = fragment.groupAdapter.getView(1, null, list);
        again.findViewById(R.id.group_item_quit).performClick();
        await(() -> !GroupEndpoints.isMember(12, user));
        assertFalse(GroupEndpoints.isMember(12, user));
        screen.pause().stop().destroy();
    }

    /** The rows offer 退出 on the groups the signed-in account joined, with no group page opened first, and 加入 once signed out. */
    @Test
    public void theRowsFollowTheJoinedGroupsOfWhoIsSignedIn() throws Exception {
        GroupEndpoints.addGroup(14, "综艺资源群", 7, false);
        // The account joins group 14 directly in GroupEndpoints before the activity exists, so the
        // app can learn of the join only through a later query.
        GroupEndpoints.join(14, signIn.getUserId());
        org.robolectric.android.controller.ActivityController<GroupListActivity> screen =
                Robolectric.buildActivity(GroupListActivity.class).setup();
        GroupListFragment fragment = (GroupListFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("grouplistfragment");
        await(() -> fragment.groups.size() == 1);
        // an earlier test's join query, whose answer went with that test's main looper, would hold this sign-in's back
        java.lang.reflect.Field joining = AdManager.class.getDeclaredField("joining");
        // getDeclaredField throws NoSuchFieldException if AdManager has no field of this name,
        // which fails the test instead of silently skipping the reset.
        joining.setAccessible(true);
        joining.setBoolean(AdManager.getInstance(), false);
        // Logging out and back in makes the list follow the new sign-in. The await keeps inflating
        // fresh rows until row 0's quit control is VISIBLE.
        LoginManager.getInstance().logout();
        signIn.signIn();
        await(() -> fragment.groupAdapter.getView(0, null, fragment.groupListView)
                .findViewById(R.id.group_item_quit).getVisibility() == View.VISIBLE);
        // Right after logout, the next row already shows quit as INVISIBLE with no await, so the
        // switch on logout is expected to be synchronous.
        LoginManager.getInstance().logout();
        assertEquals(View.INVISIBLE, fragment.groupAdapter.getView(0, null, fragment.groupListView)
                .findViewById(R.id.group_item_quit).getVisibility());
        screen.pause().stop().destroy();
    }

    /** A closed group list leaves the joined-group set's listeners (each closed list stayed there and was called). */
    @Test
    public void aClosedListIsNoLongerCalledOnGroupChanges() throws Exception {
        org.robolectric.android.controller.ActivityController<GroupListActivity> screen =
                Robolectric.buildActivity(GroupListActivity.class).setup();
        GroupListFragment fragment = (GroupListFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("grouplistfragment");
        // The activity is destroyed before looking, because the fragment must unregister during
        // teardown. The cast assumes the listeners field holds a List.
        screen.pause().stop().destroy();
        java.lang.reflect.Field listeners = AdManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((java.util.List<?>) listeners.get(AdManager.getInstance())).contains(fragment));
    }

    /** A group's row shows the group's picture (the picture was blank). */
    @Test
    public void aGroupsRowShowsItsPicture() {
        // Group 13 is the only group, so row 0 is its row.
        GroupEndpoints.addGroup(13, "纪录片群", 7, false);
        org.robolectric.android.controller.ActivityController<GroupListActivity> screen =
                Robolectric.buildActivity(GroupListActivity.class).setup();
        GroupListFragment fragment = (GroupListFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("grouplistfragment");
        await(() -> fragment.groups.size() == 1);
        android.widget.ImageView picture = fragment.groupAdapter.getView(0, null, fragment.groupListView)
                .findViewById(R.id.group_item_thumbnail);
        // The thumbnail loads asynchronously, so the wait is specifically for a BitmapDrawable; a
        // drawable of any other class does not satisfy it.
        await(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        screen.pause().stop().destroy();
    }
}
