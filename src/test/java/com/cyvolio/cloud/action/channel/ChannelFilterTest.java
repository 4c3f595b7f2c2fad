/*
 * Robolectric tests of the channel screens reached from the home's channel tab: the sub-channel
 * screen with its preset strip and pager, and the filter screen it opens. setUp seeds the
 * media-library stub with three movies from 2012, 2013 and 2014 and one teleplay. openMovieChannel
 * walks the home tab's movie row to SubChannelAty, and openMovies goes on to ChannelFilterAty;
 * each screen is built from the intent the screen before it started. Lists load asynchronously, so
 * the helpers wait with await until titles, which reads the title of every cell, finds the
 * expected count. Every controller goes into opened and is torn down after the test.
 */
package com.cyvolio.cloud.action.channel;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.DetailActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.resource.RadarScreens;
import com.cyvolio.cloud.view.MultiColumnFootListView;
import com.cyvolio.stub.MediaLibEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A channel's filtered list, opened from the home's channel tab. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFilterTest {

    /**
     * Also passed to RadarScreens.openHomeTab, so the home screen opened there goes on the same
     * list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // The stub server is started before its media-library data is reset and reseeded.
        StubServer.start();
        MediaLibEndpoints.reset();
        // Three movies that differ only in title, year and the last value, plus one teleplay; the
        // movie lists expecting three titles show the teleplay is left out.
        MediaLibEndpoints.addMovie("m1", "老电影", "movie", "甲", "乙", "2012", "", 6.1);
        MediaLibEndpoints.addMovie("m2", "新电影", "movie", "甲", "乙", "2014", "", 7.5);
        MediaLibEndpoints.addMovie("m3", "好电影", "movie", "甲", "乙", "2013", "", 9.0);
        MediaLibEndpoints.addMovie("t1", "一部剧", "teleplay", "甲", "乙", "2014", "", 8.0);
    }

    @After
    public void tearDown() {
        // Each controller is taken through pause, stop and destroy, in the order the test opened
        // them.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** The titles the list shows, in order, from its column rows. */
    private static List<String> titles(MultiColumnFootListView list) {
        // The list wraps its cell adapter in a HeaderViewListAdapter for its header and footer, so
        // rows are read from the wrapped adapter.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        // While the list has no adapter yet the result is empty, so an await on the count keeps
        // polling instead of throwing.
        for (int row = 0; adapter != null && row < adapter.getWrappedAdapter().getCount(); row++) {
            // Each row is a group with one cell per column; a cell without the title view adds
            // nothing, so a short last row adds only its real titles.
            ViewGroup line = (ViewGroup) adapter.getWrappedAdapter().getView(row, null, list);
            for (int i = 0; i < line.getChildCount(); i++) {
                TextView title = line.getChildAt(i).findViewById(R.id.channel_content_title_tv);
                if (title != null) {
                    titles.add(title.getText().toString());
                }
            }
        }
        return titles;
    }

    /** From the home's channel tab, the movie row's lists, loaded. */
    private SubChannelAty openMovieChannel() throws Exception {
        FragmentActivity home = RadarScreens.openHomeTab(opened, R.id.channel_layout);
        // Entry list 1 of the channel tab, whose first item must be the movie row.
        ListView entries = RadarScreens.tabEntries(home, 1);
        assertEquals("电影", entries.getAdapter().getItem(0));
        // A tap on the movie row starts SubChannelAty; the test builds that screen itself from the
        // started intent.
        entries.performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SubChannelAty.class.getName(), next.getComponent().getClassName());
        ActivityController<SubChannelAty> sub = Robolectric.buildActivity(SubChannelAty.class, next).setup();
        opened.add(sub);
        View filter = sub.get().findViewById(R.id.subchannel_header_filter_btn);
        // The filter button turns visible only after the channel has loaded, so waiting for it
        // keeps the tests from acting on an empty screen.
        await(() -> filter.getVisibility() == View.VISIBLE);
        return sub.get();
    }

    /** The movie channel's filter screen, opened from its lists, loaded. */
    private ChannelFilterAty openMovies() throws Exception {
        SubChannelAty sub = openMovieChannel();
        // The filter button starts ChannelFilterAty, built in turn from its intent.
        sub.findViewById(R.id.subchannel_header_filter_btn).performClick();
        Intent next = shadowOf(sub).getNextStartedActivity();
        assertEquals(ChannelFilterAty.class.getName(), next.getComponent().getClassName());
        ActivityController<ChannelFilterAty> page = Robolectric.buildActivity(ChannelFilterAty.class, next).setup();
        opened.add(page);
        MultiColumnFootListView list = page.get().findViewById(R.id.channel_filter_home_content_gv);
        // Three titles mean the three movies have loaded and the teleplay is not among them.
        await(() -> titles(list).size() == 3);
        return page.get();
    }

    @Test
    public void theChannelTabOpensAChannelsPresetListsAndAPickedOneTurnsThePage() throws Exception {
        SubChannelAty sub = openMovieChannel();
        assertEquals("电影", ((TextView) sub.findViewById(R.id.subchannel_top_bar_title_tv)).getText().toString());
        AdapterView<?> presets = sub.findViewById(R.id.subchannel_preset_filter_lv);
        assertEquals(2, presets.getAdapter().getCount()); // 全部, 剧情
        android.support.v4.view.ViewPager pager = sub.findViewById(R.id.channel_content_viewpager);
        assertEquals(0, pager.getCurrentItem());
        MultiColumnFootListView all = pager.getChildAt(0).findViewById(R.id.subchannel_content_gv);
        await(() -> titles(all).size() == 3);
        // Compared as a set, since this list's order is not checked here.
        assertEquals(java.util.Set.of("新电影", "好电影", "老电影"), new java.util.HashSet<>(titles(all)));

        // Called directly as the strip's item listener with position 1, the second preset.
        sub.onItemClick(presets, null, 1, 1); // a tap on the strip's second item
        // The page change is posted, so the main looper is run before the pager's page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theRightArrowTurnsToTheNextList() throws Exception {
        SubChannelAty sub = openMovieChannel();
        android.support.v4.view.ViewPager pager = sub.findViewById(R.id.channel_content_viewpager);
        // The right arrow moves the pager from its first list to the second.
        sub.findViewById(R.id.select_right_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    /** A channel item's title reads on the window (it was near-black on the dark window). */
    @Test
    public void aChannelItemsTitleReadsOnTheWindow() throws Exception {
        SubChannelAty sub = openMovieChannel();
        android.support.v4.view.ViewPager pager = sub.findViewById(R.id.channel_content_viewpager);
        MultiColumnFootListView all = pager.getChildAt(0).findViewById(R.id.subchannel_content_gv);
        await(() -> titles(all).size() == 3);
        // The first row's first cell stands for the channel's items.
        ViewGroup line = (ViewGroup) ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter().getView(0, null, all);
        TextView title = line.getChildAt(0).findViewById(R.id.channel_content_title_tv);
        TypedValue window = new TypedValue();
        sub.getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
        // The title's luminance must differ from the theme's window background by more than 0.3.
        assertTrue(Math.abs(Color.luminance(title.getCurrentTextColor()) - Color.luminance(window.data)) > 0.3f);
    }

    @Test
    public void theChannelTabOpensAChannelsListNewestFirstAndATitleItsDetails() throws Exception {
        ChannelFilterAty page = openMovies();
        MultiColumnFootListView list = page.findViewById(R.id.channel_filter_home_content_gv);
        assertEquals("电影筛选", ((TextView) page.findViewById(R.id.channel_filter_top_bar_title_tv)).getText().toString());
        // Newest first by year: 2014, 2013, 2012.
        assertEquals(List.of("新电影", "好电影", "老电影"), titles(list));

        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        ViewGroup firstRow = (ViewGroup) adapter.getWrappedAdapter().getView(0, null, list);
        // Cell 1 of the first row is the second newest movie, 好电影, so the detail screen is asked
        // for m3.
        firstRow.getChildAt(1).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m3", detail.getStringExtra("movieid"));
    }

    @Test
    public void aYearPickedInTheFiltersReloadsTheListWithThatYearOnly() throws Exception {
        ChannelFilterAty page = openMovies();
        MultiColumnFootListView list = page.findViewById(R.id.channel_filter_home_content_gv);
        // Position 0 of the header adapter is the header row holding the filter strips.
        View head = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        AdapterView<?> years = head.findViewById(R.id.channel_filter_preset_filter_2_lv);
        assertEquals(4, years.getCount()); // 全部, 2014, 2013, 2012
        // Position 2 of the year strip is 2013, so the reloaded list holds only the 2013 movie.
        years.performItemClick(null, 2, 2);
        await(() -> titles(list).equals(List.of("好电影")));
        assertEquals(List.of("好电影"), titles(list));
    }
}
