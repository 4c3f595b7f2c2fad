/*
 * Tests the filtered channel list that the home's resource tab opens through
 * ChannelFilterActivity, using movies and teleplays served by ChannelEndpoints. openChannelPage
 * builds the home on its resource tab and taps the third entry button. It then starts
 * ChannelFilterActivity with the intent that tap produced and waits until the fragment has a
 * result. The tests page through the list, pick options from the filter bar through choose, and
 * retry after an offline start. tearDown destroys both controllers, so every test must assign
 * both.
 */
package com.cyvolio.cloud.frame.channel.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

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

    /**
     * Set by openChannelPage or by the retry test; tearDown expects both to be non-null.
     */
    private ActivityController<MainTabActivity> home;
    private ActivityController<ChannelFilterActivity> screen;

    @After
    public void tearDown() throws Exception {
        screen.pause().stop().destroy();
        home.pause().stop().destroy();
        SearchHintTest.forgetHotWords();
    }

    @Test
    public void pagesThroughTheChannelAndFilters() {
        StubServer.start();
        ChannelEndpoints.reset();
        for (int i = 1; i <= 8; i++) {
            // Eight action movies: m1 and m2 are US, m3 to m8 are 香港, all from 2014.
            ChannelEndpoints.addMedia("movie", "m" + i, "Movie " + i, "action", i <= 2 ? "US" : "香港", "2014");
        }
        ChannelFilterFragment page = openChannelPage();
        // The first page holds six of the eight entries.
        assertEquals(6, page.result.infoList.size());
        // Headers and footers are subtracted, leaving two adapter rows for the six entries.
        assertEquals(2, page.listView.getRefreshableView().getAdapter().getCount() - headers(page));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.Container_layout).getVisibility());
        // Before any choice, the type and year filters show their default labels.
        assertEquals("热门", ((FilterView) page.getView().findViewById(R.id.filter_media_type)).getDisplayText());
        assertEquals("年份", ((FilterView) page.getView().findViewById(R.id.filter_year)).getDisplayText());

        ChannelFilterFragment.loadNextPage(page);
        // The second page adds the last two entries and marks the list fully loaded.
        LoginManagerTest.await(() -> page.result.infoList.size() == 8);
        assertTrue(page.allLoaded);

        ChannelFilterFragment.onFilterSelected(page, "area", new FilterOption("US", "US"));
        // Only m1 and m2 are US, so two remain, with Movie 1 first.
        LoginManagerTest.await(() -> page.result.infoList.size() == 2);
        assertEquals("Movie 1", page.result.infoList.get(0).title);
        // a Chinese code reaches the service too
        ChannelFilterFragment.onFilterSelected(page, "area", new FilterOption("香港", "香港"));
        // The six 香港 movies are m3 to m8, so Movie 3 comes first.
        LoginManagerTest.await(() -> page.result.infoList.size() == 6);
        assertEquals("Movie 3", page.result.infoList.get(0).title);
    }

    /** The fourth filter of the bar, the order, reads 排序, and its 最新 lists the newest first. */
    @Test
    public void theFourthFilterOrdersTheList() {
        StubServer.start();
        ChannelEndpoints.reset();
        ChannelEndpoints.addMedia("movie", "m1", "Old", "action", "US", "2012");
        // Same type and area, different years, so only the sort order can put "New" first.
        ChannelEndpoints.addMedia("movie", "m2", "New", "action", "US", "2014");
        ChannelFilterFragment page = openChannelPage();
        FilterView sort = page.getView().findViewById(R.id.filter_sort);
        assertEquals("排序", sort.getDisplayText());
        // Index 1 of the sort popup is the option labelled 最新.
        choose(sort, 1);
        // Polls until the newest title leads the list.
        LoginManagerTest.await(() -> "New".equals(page.result.infoList.get(0).title));
        assertEquals("最新", sort.getDisplayText());
    }

    /** Picking another type, 电视剧, in the first filter lists that type's titles (the list went empty). */
    @Test
    public void pickingAnotherTypeListsItsTitles() {
        StubServer.start();
        ChannelEndpoints.reset();
        ChannelEndpoints.addMedia("movie", "m1", "流浪地球", "科幻", "大陆", "2019");
        ChannelEndpoints.addMedia("teleplay", "t1", "庆余年", "古装", "大陆", "2019");
        ChannelFilterFragment page = openChannelPage();
        FilterView type = page.getView().findViewById(R.id.filter_media_type);
        // Looks up the position of the 电视剧 option; if no option has that title, the loop runs off
        // the list and throws.
        int series = 0;
        while (!"电视剧".equals(type.options.get(series).title)) {
            series++;
        }
        choose(type, series);
        // Only the teleplay 庆余年 should remain once the type is chosen.
        LoginManagerTest.await(() -> page.result.infoList.size() == 1 && "庆余年".equals(page.result.infoList.get(0).title));
    }

    /** Opened offline the page shows the error view; back online, its retry loads and shows the list. */
    @Test
    public void retryOnTheErrorViewLoadsTheList() {
        StubServer.start();
        ChannelEndpoints.reset();
        ChannelEndpoints.addMedia("movie", "m1", "Movie 1", "action", "US", "2014");
        home = Robolectric.buildActivity(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainTabActivity.class).putExtra(MainTabActivity.EXTRA_TAB, FrameSection.RESOURCE.getName())).setup();
        // Tapping the resource tab's third entry button starts the channel screen; its intent is
        // taken from the shadow so the screen can be built here.
        home.get().getCurrentPage().getView().findViewById(R.id.res_enter_btn_3).performClick();
        Intent intent = Shadows.shadowOf(home.get()).getNextStartedActivity();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network is off before the screen is built, so its first load fails and shows the
        // error view.
        Shadows.shadowOf(cm).setDefaultNetworkActive(false);
        screen = Robolectric.buildActivity(ChannelFilterActivity.class, intent).setup();
        ChannelFilterFragment page = (ChannelFilterFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        View errorView = page.getView().findViewById(R.id.errorcontainer);
        LoginManagerTest.await(() -> errorView.getVisibility() == View.VISIBLE);
        // Turned back on only after the error view shows, so the retry is what loads the list.
        Shadows.shadowOf(cm).setDefaultNetworkActive(true);

        errorView.findViewById(R.id.btn_retry).performClick();
        LoginManagerTest.await(() -> page.result != null);
        assertEquals("Movie 1", page.result.infoList.get(0).title);
        // After a successful retry the loading view is hidden and the list container is shown.
        assertEquals(View.GONE, page.getView().findViewById(R.id.loadingcontainer).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.Container_layout).getVisibility());
    }

    /** Opens the filter's popup and taps its option at index. */
    private static void choose(FilterView filter, int index) {
        // Tapping the value text opens the filter's popup, which is found as the application's
        // latest popup window.
        filter.findViewById(R.id.txt_value).performClick();
        ListView options = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_list);
        // Builds a fresh row view for the index from the popup's adapter and taps its name,
        // instead of searching the rows on screen.
        options.getAdapter().getView(index, null, options).findViewById(R.id.name).performClick();
    }

    /** The home's resource tab opens the channel page on its default tab, the service's first; loaded. */
    private ChannelFilterFragment openChannelPage() {
        home = Robolectric.buildActivity(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainTabActivity.class).putExtra(MainTabActivity.EXTRA_TAB, FrameSection.RESOURCE.getName())).setup();
        home.get().getCurrentPage().getView().findViewById(R.id.res_enter_btn_3).performClick();
        Intent intent = Shadows.shadowOf(home.get()).getNextStartedActivity();
        screen = Robolectric.buildActivity(ChannelFilterActivity.class, intent).setup();
        ChannelFilterFragment page = (ChannelFilterFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        LoginManagerTest.await(() -> page.result != null);
        return page;
    }

    private static int headers(ChannelFilterFragment page) {
        // The header and footer rows of the pull-to-refresh list, subtracted when counting data
        // rows.
        return page.listView.getRefreshableView().getHeaderViewsCount()
                + page.listView.getRefreshableView().getFooterViewsCount();
    }
}
