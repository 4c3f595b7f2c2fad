package com.cyvolio.cloud.frame.channel.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.FrameSection;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.model.protocol.data.FilterOption;
import com.cyvolio.cloud.search.SearchHintTest;
import com.cyvolio.stub.ChannelEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The filtered channel list: first page, the next page appended, then a filter narrowing it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFilterActivityTest {

    private ActivityController<MainTabActivity> home;

    @After
    public void tearDown() throws Exception {
        home.pause().stop().destroy();
        SearchHintTest.forgetHotWords();
    }

    @Test
    public void pagesThroughTheChannelAndFilters() {
        StubServer.start();
        ChannelEndpoints.reset();
        for (int i = 1; i <= 8; i++) {
            ChannelEndpoints.addMedia("movie", "m" + i, "Movie " + i, "action", i <= 2 ? "US" : "香港", "2014");
        }
        // the home's resource tab opens the channel page on its default tab, the service's first
        home = Robolectric.buildActivity(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainTabActivity.class).putExtra(MainTabActivity.EXTRA_TAB, FrameSection.RESOURCE.getName())).setup();
        home.get().getCurrentPage().getView().findViewById(R.id.res_enter_btn_3).performClick();
        Intent intent = Shadows.shadowOf(home.get()).getNextStartedActivity();
        ChannelFilterActivity screen = Robolectric.buildActivity(ChannelFilterActivity.class, intent).setup().get();
        ChannelFilterFragment page = (ChannelFilterFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);

        LoginManagerTest.await(() -> page.result != null);
        assertEquals(6, page.result.infoList.size());
        assertEquals(2, page.listView.getRefreshableView().getAdapter().getCount() - headers(page));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.Container_layout).getVisibility());
        assertEquals("电影", ((FilterView) page.getView().findViewById(R.id.filter_media_type)).getDisplayText());
        assertEquals("年份", ((FilterView) page.getView().findViewById(R.id.filter_year)).getDisplayText());

        ChannelFilterFragment.loadNextPage(page);
        LoginManagerTest.await(() -> page.result.infoList.size() == 8);
        assertTrue(page.allLoaded);

        ChannelFilterFragment.onFilterSelected(page, "area", new FilterOption("US", "US"));
        LoginManagerTest.await(() -> page.result.infoList.size() == 2);
        assertEquals("Movie 1", page.result.infoList.get(0).title);
        // a Chinese code reaches the service too
        ChannelFilterFragment.onFilterSelected(page, "area", new FilterOption("香港", "香港"));
        LoginManagerTest.await(() -> page.result.infoList.size() == 6);
        assertEquals("Movie 3", page.result.infoList.get(0).title);
    }

    private static int headers(ChannelFilterFragment page) {
        return page.listView.getRefreshableView().getHeaderViewsCount()
                + page.listView.getRefreshableView().getFooterViewsCount();
    }
}
