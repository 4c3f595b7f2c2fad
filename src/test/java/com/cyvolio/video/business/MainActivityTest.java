/*
 * Opens the video MainActivity against the stub server and checks three things. The action bar
 * must have four tabs. Selecting each tab must turn the ViewPager to the same index and show that
 * page's fragment class. The search and settings menu items must start their screens.
 */
package com.cyvolio.video.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.video.business.channel.ChannelFragment;
import com.cyvolio.video.business.home.HomeFragment;
import com.cyvolio.video.business.mine.MineFragment;
import com.cyvolio.video.business.radar.RadarFragment;
import com.cyvolio.video.business.search.SearchMainActivity;
import com.cyvolio.video.business.setting.SettingFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video main screen: four tabs that turn its pages, and the menu's screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsShowTheirPagesAndTheMenuOpensSearchAndSettings() {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = main.getSupportActionBar();
        assertEquals(4, bar.getTabCount());
        assertEquals("首页", bar.getTabAt(0).getText());
        assertEquals("我的", bar.getTabAt(3).getText());

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Expected fragment class per tab, in tab order.
        Class<?>[] pages = {HomeFragment.class, ChannelFragment.class, RadarFragment.class, MineFragment.class};
        for (int i = 0; i < 4; i++) {
            bar.selectTab(bar.getTabAt(i));
            assertEquals(i, pager.getCurrentItem());
            // The tag has the form FragmentPagerAdapter gives its pages, "android:switcher:" plus
            // the pager id and the position, so tab i's fragment is found under position i.
            assertTrue(pages[i].isInstance(main.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i)));
        }

        // clickMenuItem must report the item as handled before its started intent is read.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        assertEquals(SearchMainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_setting));
        // Settings has no screen of its own: it opens SharedFragmentActivity, which names
        // SettingFragment in the EXTRA_FRAGMENT extra.
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingFragment.class.getName(),
                setting.getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
    }
}
