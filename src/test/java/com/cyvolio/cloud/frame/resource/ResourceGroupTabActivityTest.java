/*
 * Checks the resource-group tab screen: the feed tab ("dyn") is shown first, and the second tab
 * ("addGroup") turns the pager to the group list. The feed's rows and their SQLite cache come from
 * GroupEndpoints data for the signed-in user. Other tests check the tab bar's layout and label
 * colours, and that the download button leaves a running task running. setUp clears the feed
 * cache's static instance and GroupEndpoints before each test. openTabs keeps the activity
 * controller in screen, so tearDown can destroy whatever a test opened.
 */
package com.cyvolio.cloud.frame.resource;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import com.cyvolio.cloud.frame.resourcegroup.data.ResourceEntry;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.resourcegroup.db.GroupResourceDb;
import com.cyvolio.cloud.resourcegroup.GroupListFragment;
import com.cyvolio.cloud.search.SearchHintTest;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.GroupEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The resource-group tab screen: the feed tab first (the joined groups' resources, cached), the group list tab shows the groups. */
@RunWith(RobolectricTestRunner.class)
public class ResourceGroupTabActivityTest {

    @Rule(order = 0)
    public final DownloadServiceRule service = new DownloadServiceRule();
    @Rule(order = 1)
    public final SignInRule signIn = new SignInRule("vip", "vip123");
    /**
     * Set only by openTabs. It stays null in a test that never opens the screen, which tearDown
     * checks for.
     */
    private org.robolectric.android.controller.ActivityController<ResourceGroupTabActivity> screen;

    @Before
    public void setUp() throws Exception {
        // the feed cache is a process-wide helper opened on an earlier test's application
        java.lang.reflect.Field db = GroupResourceDb.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        GroupEndpoints.reset();
    }

    @After
    public void tearDown() throws Exception {
        SearchHintTest.forgetHotWords();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void switchesToTheGroupListTab() {
        GroupEndpoints.addGroup(31, "动漫资源群", 5, false);
        ResourceGroupTabFragment tabs = openTabs();
        // Exactly two tabs, with the feed tab current on open.
        assertEquals(2, tabs.tabAdapter.getCount());
        TabHost host = (TabHost) tabs.getView().findViewById(R.id.gp_tabhost);
        assertEquals("dyn", host.getCurrentTabTag());
        // a tap on the second tab
        host.setCurrentTabByTag("addGroup");
        assertEquals(1, ((android.support.v4.view.ViewPager) tabs.getView().findViewById(R.id.gp_viewpager)).getCurrentItem());

        // The group list fragment may not exist yet, so the wait checks for its presence as well
        // as for the group's name.
        await(() -> groupList(tabs) != null && shows(groupList(tabs).getView(), "动漫资源群"));
        assertTrue(shows(groupList(tabs).getView(), "动漫资源群"));
    }

    @Test
    public void feedShowsTheJoinedGroupsResourcesAndCachesThem() {
        long user = LoginManager.getInstance().getUserId();
        GroupEndpoints.addGroup(32, "纪录片群", 5, false);
        GroupEndpoints.join(32, user);
        // The two resources are 60 seconds apart. "冰冻星球" has the later time, so it must come first
        // in the cache.
        GroupEndpoints.addResource(32, "蓝色星球", System.currentTimeMillis() - 60_000L);
        GroupEndpoints.addResource(32, "冰冻星球", System.currentTimeMillis());
        ResourceDynListFragment shown = openFeed();
        await(() -> shown.groupListView.getItemCount() == 2);
        assertEquals(2, shown.groupListView.getItemCount());

        // the page is kept in SQLite for this user, newest first
        List<ResourceEntry> cached = GroupResourceDb.getInstance().getResourcesByUser(user);
        assertEquals(2, cached.size());
        assertEquals("冰冻星球", ((ResourceInfo) cached.get(0).payload).resourceTitle);
    }

    /** A feed row shows its group's picture (it was blank). */
    @Test
    public void aFeedRowShowsItsGroupsPicture() {
        GroupEndpoints.addGroup(33, "纪录片群", 5, false);
        GroupEndpoints.join(33, LoginManager.getInstance().getUserId());
        GroupEndpoints.addResource(33, "蓝色星球", System.currentTimeMillis());
        ResourceDynListFragment feed = openFeed();
        await(() -> feed.groupListView.getItemCount() == 1);
        ListView list = feed.groupListView.getRefreshableView();
        // Asks the adapter for the row just past the list's header views, the first feed row, and
        // finds its avatar view.
        android.widget.ImageView avatar = list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.avatar_left);
        // The picture loads asynchronously; the test waits until the avatar holds a
        // BitmapDrawable.
        await(() -> avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** The two tab labels lie side by side on the bar (they were drawn over each other), and a tap on one turns the page. */
    @Test
    public void theTabsLieSideBySideAndATapTurnsThePage() {
        ResourceGroupTabFragment tabs = openTabs();
        TextView feed = DownloadServiceRule.find(tabs.getView(), "动态");
        TextView addGroup = DownloadServiceRule.find(tabs.getView(), "加入资源群");
        int[] left = new int[2];
        int[] right = new int[2];
        feed.getLocationOnScreen(left);
        addGroup.getLocationOnScreen(right);
        // The feed label's right edge must not pass the other label's left edge. For example, feed
        // at x 0 with width 120 and addGroup at x 100 fails with the message "120 > 100".
        assertTrue(left[0] + feed.getWidth() + " > " + right[0], left[0] + feed.getWidth() <= right[0]);
        // The second label must be at least as wide as its measured text, and must end inside the
        // fragment's width.
        assertTrue(addGroup.getWidth() >= addGroup.getPaint().measureText("加入资源群")
                && right[0] + addGroup.getWidth() <= tabs.getView().getWidth());
        ((View) addGroup.getParent()).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) tabs.getView().findViewById(R.id.gp_viewpager)).getCurrentItem());
    }

    /** The chosen tab's label reads white, the other's pale (both read pale). */
    @Test
    public void theChosenTabsLabelIsMarked() {
        ResourceGroupTabFragment tabs = openTabs();
        TextView addGroup = DownloadServiceRule.find(tabs.getView(), "加入资源群");
        ((View) addGroup.getParent()).performClick();
        // The chosen label must be exactly white. The other must be exactly 0xFFBBD4F2.
        assertEquals(android.graphics.Color.WHITE, addGroup.getCurrentTextColor());
        assertEquals(0xFFBBD4F2, DownloadServiceRule.find(tabs.getView(), "动态").getCurrentTextColor());
    }

    /** The title bar's download button leaves a running download running (it paused them all). */
    @Test
    public void theDownloadButtonLeavesRunningDownloadsRunning() {
        service.get().createUrlTask(null, DownloadEndpoints.addFile("slow.mp4", new byte[600_000], 100_000), 0, null, null,
                false, 3, null, 0, null, null);
        DownloadServiceRule.waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 1);
        ResourceGroupTabFragment tabs = openTabs();
        assertTrue(tabs.titleBar.isDownloading());
        tabs.titleBar.downloadEntrance.performClick();
        service.idleEngine();
        assertEquals(1, service.get().getAllTasks().get(0).mTaskState);
    }

    /**
     * Builds the activity, keeps its controller in screen, and finds the tab fragment by its
     * class-name tag. It returns null if the fragment was not added under that tag.
     */
    private ResourceGroupTabFragment openTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceGroupTabActivity.class);
        screen = Robolectric.buildActivity(ResourceGroupTabActivity.class, intent).setup();
        return (ResourceGroupTabFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag(ResourceGroupTabFragment.class.getName());
    }

    /** Opens the tab screen; its feed tab's page. */
    private ResourceDynListFragment openFeed() {
        ResourceGroupTabFragment tabs = openTabs();
        ResourceDynListFragment feed = null;
        // Scans the tab fragment's children and keeps the last ResourceDynListFragment it finds.
        // It returns null when there is none.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof ResourceDynListFragment) {
                feed = (ResourceDynListFragment) f;
            }
        }
        return feed;
    }

    /**
     * Returns the first GroupListFragment among the tab fragment's children, or null before the
     * pager has created it.
     */
    private static Fragment groupList(ResourceGroupTabFragment tabs) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof GroupListFragment) {
                return f;
            }
        }
        return null;
    }

    /** Whether a text view under the view (list rows included) shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) {
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
