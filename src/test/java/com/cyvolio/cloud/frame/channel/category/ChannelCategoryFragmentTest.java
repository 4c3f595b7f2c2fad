/*
 * Tests the home's channel page inside a HomeScreen host, with banners, subjects and "hot" media
 * served by the StubServer endpoints. One test checks that the picks tab renders the served
 * banners, subjects and films. Another switches to the movie tab and checks that its rows group
 * the films by area and that each poster is requested only once. The last taps a film in a typed
 * row and checks the stat record it produces. Because loading is asynchronous, each test measures
 * and lays the view out again inside DownloadServiceRule.waitFor until the expected text appears.
 */
package com.cyvolio.cloud.frame.channel.category;

import static com.cyvolio.cloud.frame.HomeScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.HomeScreen;
import com.cyvolio.cloud.frame.choice.ChoiceFragment;
import com.cyvolio.cloud.search.SearchHintTest;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.ChannelEndpoints;
import com.cyvolio.stub.ChoiceEndpoints;
import com.cyvolio.stub.StatEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** The channel page in the home: the picks tab shows the portal's banners and subjects. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCategoryFragmentTest {
    /**
     * One host per test; tearDown closes it so no fragment outlives its test.
     */
    private final HomeScreen home = new HomeScreen();

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @After
    public void tearDown() throws Exception {
        // The channel and choice data and the search hot words are cleared too, so the next test
        // starts with nothing served.
        home.close();
        ChoiceEndpoints.reset();
        ChannelEndpoints.reset();
        SearchHintTest.forgetHotWords();
    }

    @Test
    public void picksTabShowsBannersAndSubjectsFromThePortal() {
        ChoiceEndpoints.addBanner("7", "detailpage", "Autumn premieres", "http://m.mediaportal.example/v2/detail/7.html");
        ChoiceEndpoints.addBanner("8", "browser", "Classic films", "http://m.mediaportal.example/v2/detail/8.html");
        ChoiceEndpoints.addSubject("Space stories", "Orbit", "Landing", "Return");
        // the media service's hot listings fill the typed groups (three films at least)
        for (String title : new String[] {"Harbour", "Lantern", "Meadow"}) {
            // Each film's id and title are the same word, and three are added so the picks' typed
            // groups have enough films to fill.
            ChannelEndpoints.addMedia("hot", title, title, "movie", "uk", "2014");
        }

        ChannelCategoryFragment page = home.host(new ChannelCategoryFragment());

        ViewGroup tabs = (ViewGroup) page.getView().findViewById(R.id.category_tab_container);
        // Five tabs, with the picks tab selected first.
        assertEquals(5, tabs.getChildCount());
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.category_view_pager);
        assertEquals(0, pager.getCurrentItem());

        // Rows are only created and bound when the view is measured and laid out, so each poll
        // measures it again at 720x1280 before reading the texts.
        DownloadServiceRule.waitFor(() -> {
            page.getView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            page.getView().layout(0, 0, 720, 1280);
            return texts(page.getView()).containsAll(java.util.Arrays.asList("Autumn premieres", "Space stories", "Lantern"));
        });
        List<String> texts = texts(page.getView());
        assertTrue(texts.toString(), texts.contains("Autumn premieres"));
        assertTrue(texts.toString(), texts.contains("Space stories") && texts.contains("Orbit"));
        assertTrue(texts.toString(), texts.contains("Lantern"));
        // The pager's first child fragment is the picks page.
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof ChoiceFragment);
    }

    @Test
    public void movieTabRowsShowTheFilmsOfTheirOption() {
        // Two films from different areas, so the movie tab can form an all row, a US row and an HK
        // row.
        ChannelEndpoints.addMedia("hot", "h1", "Harbour", "movie", "US", "2014");
        ChannelEndpoints.addMedia("hot", "h2", "Lantern", "movie", "HK", "2014");
        ChannelCategoryFragment page = home.host(new ChannelCategoryFragment());
        ((ViewGroup) page.getView().findViewById(R.id.category_tab_container)).getChildAt(1).performClick();

        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.category_view_pager);
        assertEquals(1, pager.getCurrentItem());
        // The movie page is taken from the adapter by position, so its own view can be searched
        // apart from the other pages.
        android.support.v4.app.Fragment movies = ((BaseFragmentPagerAdapter) pager.getAdapter()).getItem(1);
        DownloadServiceRule.waitFor(() -> {
            pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 720, 1280);
            List<String> shown = texts(movies.getView());
            // "影片加载中" is the loading text; waiting for it to go and for a title to appear means
            // the rows have been bound.
            return !shown.contains("影片加载中") && shown.contains("Lantern");
        });
        List<String> texts = texts(movies.getView());
        // the rows all, US and HK: all films, then each area's
        assertEquals(texts.toString(), java.util.Arrays.asList("Harbour", "Lantern", "Harbour", "Lantern"),
                texts.stream().filter(t -> t.equals("Harbour") || t.equals("Lantern")).collect(java.util.stream.Collectors.toList()));
        assertTrue(texts.toString(), !texts.contains("影片加载中"));
        // the rows are bound again on each answer; each poster is asked once
        long settled = System.currentTimeMillis() + 1000;
        // Waits one wall-clock second, so any later rebinding has time to send its poster requests
        // before they are counted.
        DownloadServiceRule.waitFor(() -> System.currentTimeMillis() > settled);
        for (String poster : new String[] {"/pic/h1.png", "/pic/h2.png"}) {
            // Each poster path must appear exactly once among the requests the StubServer has
            // recorded.
            assertEquals(poster, 1, StubServer.requests().stream().filter(r -> r.path.equals(poster)).count());
        }
    }

    /** A film of the picks' 电影 row, tapped, goes to the stat server as its own report (it went as reportTrackPairO). */
    @Test
    public void aFilmOfATypedRowIsReportedAsItsOwnReport() throws Exception {
        for (String title : new String[] {"Harbour", "Lantern", "Meadow"}) {
            ChannelEndpoints.addMedia("hot", title, title, "movie", "uk", "2014");
        }
        ChannelCategoryFragment page = home.host(new ChannelCategoryFragment());
        DownloadServiceRule.waitFor(() -> {
            page.getView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            page.getView().layout(0, 0, 720, 1280);
            // Polls until the film titled Lantern has a view in the page.
            return DownloadServiceRule.find(page.getView(), "Lantern") != null;
        });
        // the stat engine of this test's application, on Wi-Fi (as XLStatTest)
        java.lang.reflect.Field agent = Class.forName("com.cyvolio.stat.StatAgent").getDeclaredField("instance");
        // The StatAgent's static instance is private, so reflection opens it. The current engine
        // is saved and the field set to null, and the saved engine is put back once the record is
        // found.
        agent.setAccessible(true);
        Object engine = agent.get(null);
        agent.set(null, null);
        // Reporting is tested on Wi-Fi, so the shadow connectivity manager is given a connected
        // Wi-Fi network.
        ConnectivityManager cm = (ConnectivityManager) page.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Clears the records received so far, so only the tap's report is seen.
        StatEndpoints.reset();

        View film = DownloadServiceRule.find(page.getChildFragmentManager().getFragments().get(0).getView(), "Lantern");
        // Climbs from the title's view up through its parents to the ancestor that holds the row's
        // click target.
        while (film.findViewById(R.id.template_res_item_click) == null) {
            film = (View) film.getParent();
        }
        film.findViewById(R.id.template_res_item_click).performClick();
        // The connectivity broadcast is sent again on every poll with the Wi-Fi info, until a
        // record containing "12811" arrives.
        DownloadServiceRule.waitFor(() -> {
            page.getActivity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi));
            return StatEndpoints.records().stream().anyMatch(r -> r.contains("12811"));
        });
        String got = StatEndpoints.records().stream().filter(r -> r.contains("12811")).findFirst().get();
        agent.set(null, engine); // the engine the other tests share
        // The record must carry reportTrackPairP.
        assertTrue(got, got.contains("reportTrackPairP"));
    }
}
