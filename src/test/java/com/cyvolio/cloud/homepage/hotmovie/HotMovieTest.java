/*
 * Drives the hot-movie screen against a stub server seeded with four series, four films and two
 * variety shows. It checks that only categories that fill a row appear, films before series, and
 * that tapping a film opens the web detail page with that film's address and title.
 */
package com.cyvolio.cloud.homepage.hotmovie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.stub.ChannelEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotMovieTest {

    @Test
    public void showsEachCategoryWithEnoughFilmsAndOpensAFilm() {
        // The stub server's channel data is process-wide, so it is reset before seeding; media
        // left by an earlier test would otherwise change the counts below.
        StubServer.start();
        ChannelEndpoints.reset();
        for (int i = 1; i <= 4; i++) {
            ChannelEndpoints.addMedia("teleplay", "t" + i, "Series " + i, "drama", "HK", "2014");
            ChannelEndpoints.addMedia("movie", "m" + i, "Film " + i, "action", "US", "2014");
        }
        // two variety shows are fewer than a row: that category is not shown
        ChannelEndpoints.addMedia("variety", "v1", "Show 1", "talk", "HK", "2014");
        ChannelEndpoints.addMedia("variety", "v2", "Show 2", "talk", "HK", "2014");

        HotMovieActivity activity = Robolectric.buildActivity(HotMovieActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.hotmovie_lv);
        ListAdapter rows = list.getAdapter();
        // Sections load asynchronously. The adapter's count includes the list's footers, so they
        // are subtracted, and 2 means the film and series sections, with variety dropped.
        LoginManagerTest.await(() -> rows.getCount() - list.getFooterViewsCount() == 2);
        assertEquals(2, rows.getCount() - list.getFooterViewsCount());

        // films first, then series, whatever order the answers came in; three films a row
        View first = rows.getView(0, null, list);
        assertEquals("电影", ((TextView) first.findViewById(R.id.hotmovie_section_title)).getText().toString());
        assertEquals("电视剧", ((TextView) rows.getView(1, null, list).findViewById(R.id.hotmovie_section_title))
                .getText().toString());
        GridView grid = (GridView) first.findViewById(R.id.hotmovie_section_grid);
        // Four films were seeded but the grid holds three, a single row.
        assertEquals(3, grid.getAdapter().getCount());
        View film = grid.getAdapter().getView(1, null, grid);
        assertEquals("Film 2", ((TextView) film.findViewById(R.id.hotmovie_item_title)).getText().toString());

        // Position 1 is the second film, seeded with id "m2".
        grid.performItemClick(film, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail address is built from the media id (m2), while the title extra carries the
        // film's name.
        assertEquals("http://m.mediahub.example/detail/m2.html", detail.getStringExtra(WebLauncher.EXTRA_URL));
        assertEquals("Film 2", detail.getStringExtra(WebLauncher.EXTRA_TITLE));
    }
}
