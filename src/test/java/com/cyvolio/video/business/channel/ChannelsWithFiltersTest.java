/*
 * Runs the channel screens as SharedFragmentActivity instances against the stub video endpoints:
 * channels, filter groups and films are registered first, and each screen is built from the intent
 * the one before started. The main test opens the first channel, checks grid layout and the title
 * bar, then picks filters and expects the result screen to hold only the matching film. Two more
 * tests answer the film list with HTTP 500, at once or after a latch holds it, to check the error
 * and loading states; each restores the routes and destroys both activities in finally.
 */
package com.cyvolio.video.business.channel;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoPlayEndpoints;
import com.cyvolio.video.business.channel.content.FilterResultFragment;
import com.cyvolio.video.business.channel.data.ChannelContentPo;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.widget.CommonEmptyView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The channel page lists the channels; a channel's list is narrowed by the filters chosen from its filter menu. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsWithFiltersTest {

    private static SharedFragmentActivity start(Intent intent) {
        // Builds the activity from an intent another screen started and takes it through setup.
        return Robolectric.buildActivity(SharedFragmentActivity.class, intent).setup().get();
    }

    /** Taps the channel list's first channel and opens the page it starts. */
    private static ActivityController<SharedFragmentActivity> openFirstChannel(
            ActivityController<SharedFragmentActivity> channels) {
        GridView grid = (GridView) channels.get().findViewById(R.id.channel_grid);
        // The grid fills only after its data arrives, so the click waits for at least one cell.
        await(() -> grid.getChildCount() > 0);
        // A null view at position 0 still reaches the item click listener, which starts the
        // channel page; the started intent is read back and built.
        grid.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(SharedFragmentActivity.class,
                shadowOf(channels.get()).getNextStartedActivity()).setup();
    }

    /**
     * Depth-first search for the first Button whose text matches; returns null when none does, so
     * a missing filter value makes the caller's performClick throw NullPointerException.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void channelListNarrowedByFilter() throws Exception {
        StubServer.start();
        VideoPlayEndpoints.addChannel("documentary", "纪录片");
        VideoPlayEndpoints.addChannel("variety", "综艺");
        VideoPlayEndpoints.addFilter("documentary", "area", "area", "全部", "日本", "香港");
        VideoPlayEndpoints.addFilter("documentary", "year", "year", "全部", "2013", "2014");
        // Choosing 日本 and 2013 later matches only c1: c2 differs in year and c3 in area.
        VideoPlayEndpoints.addMovie("c1", "Tokyo 2013", "documentary", "area", "日本", "year", "2013");
        VideoPlayEndpoints.addMovie("c2", "Tokyo 2014", "documentary", "area", "日本", "year", "2014");
        VideoPlayEndpoints.addMovie("c3", "Hong Kong Film", "documentary", "area", "香港", "year", "2013");

        SharedFragmentActivity channels = start(SharedFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), ChannelFragment.class, null));
        final GridView grid = (GridView) channels.findViewById(R.id.channel_grid);
        await(() -> grid.getChildCount() == 2);
        // two channels a row, three films a row, as their cells are sized (each stood alone on its row)
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        grid.performItemClick(null, 0, 0);
        final SharedFragmentActivity channel = start(shadowOf(channels).getNextStartedActivity());
        await(() -> {
            GridView list = (GridView) channel.findViewById(R.id.channel_content_grid);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3;
        });
        GridView films = (GridView) channel.findViewById(R.id.channel_content_grid);
        assertEquals(3, films.getChildCount());
        // Cells 0 and 2 sharing a top put all three films on one row.
        assertEquals(films.getChildAt(0).getTop(), films.getChildAt(2).getTop());
        assertEquals(3, ((GridView) channel.findViewById(R.id.channel_content_grid)).getAdapter().getCount());
        // no filter chosen: no 重新筛选 over the channel's list
        assertFalse(channel.findViewById(R.id.button_refilter).isShown());
        // the channel's name (it drops down the other channels) stands on the title bar's row, whole
        View title = channel.findViewById(R.id.action_bar_title);
        assertEquals("纪录片", ((android.widget.TextView) title).getText().toString());
        // A top of 0 and the parent's full height mean the title fills the bar's row instead of
        // being squeezed or cut.
        assertEquals(0, title.getTop());
        assertEquals(((View) title.getParent()).getHeight(), title.getHeight());

        // Calls the activity's menu handling for the filter item, which starts the filter screen.
        shadowOf(channel).clickMenuItem(R.id.action_filter);
        SharedFragmentActivity filter = start(shadowOf(channel).getNextStartedActivity());
        findButton(filter.findViewById(R.id.filter_content), "日本").performClick();
        findButton(filter.findViewById(R.id.filter_content), "2013").performClick();
        // Applying the filters starts a SharedFragmentActivity hosting FilterResultFragment,
        // checked below.
        filter.findViewById(R.id.button_filter).performClick();
        Intent resultIntent = shadowOf(filter).getNextStartedActivity();
        assertEquals(FilterResultFragment.class.getName(), resultIntent.getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
        final SharedFragmentActivity result = start(resultIntent);
        final GridView results = (GridView) result.findViewById(R.id.channel_content_grid);
        await(() -> results.getAdapter().getCount() == 1);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Tokyo 2013", ((ChannelContentPo.Notes) results.getAdapter().getItem(0)).title);
        // the chosen filters stand with 重新筛选 above the results
        View bar = result.findViewById(R.id.view_filter_layout);
        // The chosen 日本 must show in the filter bar, and the bar must end at or above the results'
        // top, so it does not cover them.
        assertTrue(com.cyvolio.cloud.task.DownloadServiceRule.find(bar, "日本").isShown());
        assertTrue(bar.getBottom() <= results.getTop());
    }

    /** A channel whose films fail to load says so, with its refresh (it said no film matched). */
    @Test
    public void aChannelWhoseFilmsFailToLoadSaysSo() throws Exception {
        StubServer.start();
        VideoPlayEndpoints.addChannel("documentary", "纪录片");
        // Every film-list request gets HTTP 500 with an empty body, so the first page fails.
        StubServer.route("media.video.example", 80, "/mobile/list", r -> StubServer.Response.text(500, ""));
        ActivityController<SharedFragmentActivity> channels = Robolectric.buildActivity(SharedFragmentActivity.class,
                SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ChannelFragment.class, null)).setup();
        ActivityController<SharedFragmentActivity> channel = null;
        try {
            channel = openFirstChannel(channels);
            SharedFragmentActivity page = channel.get();
            await(() -> page.findViewById(R.id.channel_content_grid) != null);
            View films = (View) page.findViewById(R.id.channel_content_grid).getParent();
            // Searched across the grid's parent, not the grid, because the message is not a grid
            // item.
            await(() -> com.cyvolio.cloud.task.DownloadServiceRule.shows(films, "网络不给力，加载失败"));
        } finally {
            // In finally, so later tests do not inherit the 500 route even when this one fails.
            VideoPlayEndpoints.register();
            if (channel != null) {
                channel.pause().stop().destroy();
            }
            channels.pause().stop().destroy();
        }
    }

    /** A channel's films show the spinner while their first page loads (the page stood blank). */
    @Test
    public void aChannelLoadingItsFilmsShowsTheSpinner() throws Exception {
        StubServer.start();
        VideoPlayEndpoints.addChannel("documentary", "纪录片");
        // asked opens once the server has the request; answer holds the reply back, so the page
        // stays loading while it is checked.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        StubServer.route("media.video.example", 80, "/mobile/list", r -> {
            asked.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
            return StubServer.Response.text(500, "");
        });
        ActivityController<SharedFragmentActivity> channels = Robolectric.buildActivity(SharedFragmentActivity.class,
                SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ChannelFragment.class, null)).setup();
        ActivityController<SharedFragmentActivity> channel = null;
        try {
            channel = openFirstChannel(channels);
            await(() -> asked.getCount() == 0);
            View films = (View) channel.get().findViewById(R.id.channel_content_grid).getParent();
            CommonEmptyView empty = (CommonEmptyView) films.findViewById(R.id.channel_empty_view);
            // Checked while the reply is held: the empty view is showing and in its loading mode.
            assertTrue(empty.isShown() && empty.isLoading());
        } finally {
            // Released first, so the held server thread returns before the routes are reset and
            // the activities destroyed.
            answer.countDown();
            VideoPlayEndpoints.register();
            if (channel != null) {
                channel.pause().stop().destroy();
            }
            channels.pause().stop().destroy();
        }
    }
}
