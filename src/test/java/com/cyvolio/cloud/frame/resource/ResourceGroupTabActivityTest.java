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

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.resourcegroup.GroupListFragment;
import com.cyvolio.cloud.search.SearchHintHelper;
import com.cyvolio.cloud.search.SearchManager2;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.stub.GroupEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The resource-group tab screen: the feed tab first, the group list tab shows the groups. */
@RunWith(RobolectricTestRunner.class)
public class ResourceGroupTabActivityTest {

    private ServiceController<DownloadService> service;

    @Before
    public void setUp() {
        StubServer.start();
        GroupEndpoints.reset();
        service = Robolectric.buildService(DownloadService.class).create();
        await(() -> service.get().isReady());
        LoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        LoginManager.getInstance().login("vip", "vip123");
        await(() -> LoginManager.getInstance().isLoggedIn());
    }

    @After
    public void tearDown() throws Exception {
        LoginManager.getInstance().logout();
        service.destroy();
        // the title bar started the process-wide hot-word rotation; later tests expect it unstarted
        SearchHintHelper.getInstance().stop();
        for (Class<?> c : new Class<?>[] {SearchHintHelper.class, SearchManager2.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void switchesToTheGroupListTab() {
        GroupEndpoints.addGroup(31, "动漫资源群", 5, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceGroupTabActivity.class);
        ResourceGroupTabActivity screen = Robolectric.buildActivity(ResourceGroupTabActivity.class, intent).setup().get();
        ResourceGroupTabFragment tabs = (ResourceGroupTabFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ResourceGroupTabFragment.class.getName());
        assertEquals(2, tabs.tabAdapter.getCount());
        TabHost host = (TabHost) tabs.getView().findViewById(R.id.gp_tabhost);
        assertEquals("dyn", host.getCurrentTabTag());
        // a tap on the second tab
        host.setCurrentTabByTag("addGroup");
        assertEquals(1, ((android.support.v4.view.ViewPager) tabs.getView().findViewById(R.id.gp_viewpager)).getCurrentItem());

        await(() -> groupList(tabs) != null && shows(groupList(tabs).getView(), "动漫资源群"));
        assertTrue(shows(groupList(tabs).getView(), "动漫资源群"));
    }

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
