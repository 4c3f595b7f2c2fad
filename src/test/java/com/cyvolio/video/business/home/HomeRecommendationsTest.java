/*
 * Runs MainActivity and its home tab against StubServer, seeding the recommendation page through
 * VideoHomeEndpoints or by routing a hand-built JSON body to the recommend.json path. Views are
 * found by depth-first walks of the decor view: poster matches a visible HomePosterItemView by its
 * title and text matches a shown TextView by exact text. VideoTests.await is used until the
 * asynchronous page load has drawn them. Activities that are started are read back as intents from
 * the shadow and built where the next screen must run. Tests that route their own page call
 * VideoHomeEndpoints.register() in finally, after the main activity is built and used, and before
 * they tear it down.
 */
package com.cyvolio.video.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoHomeEndpoints;
import com.cyvolio.stub.VideoPlayEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.MainActivity;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.mine.record.PlayRecordFragment;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.PlayerActivity;
import com.cyvolio.video.business.home.view.HomeListView;
import com.cyvolio.video.business.home.view.HomePosterItemView;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.widget.CommonDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** The home tab shows the recommended posters; a poster opens its detail page or its web page. */
@RunWith(RobolectricTestRunner.class)
public class HomeRecommendationsTest {

    /**
     * Depth first, in child order; the first visible poster whose title matches is returned, so a
     * later poster with the same title is never reached.
     */
    private static HomePosterItemView poster(View view, String title) {
        // Only the poster's own visibility is checked here, not its ancestors'.
        if (view instanceof HomePosterItemView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view.findViewById(com.cyvolio.cloud.R.id.home_poster_item_txt_title);
            // Posters without a title view are skipped instead of throwing.
            if (text != null && title.equals(text.getText().toString())) {
                return (HomePosterItemView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HomePosterItemView found = poster(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * isShown also requires every ancestor to be visible, so text on a hidden page or tab is not
     * matched.
     */
    private static View text(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test is part of the loop condition, so a leaf view ends the loop before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The poster is looked up again after the wait because await only answers whether the
     * condition held and does not hand back the view.
     */
    private static HomePosterItemView waitForPoster(MainActivity main, String title) {
        View root = main.getWindow().getDecorView();
        VideoTests.await(() -> poster(root, title) != null);
        return poster(root, title);
    }

    @Test
    public void postersOpenTheirDetailOrWebPage() throws Exception {
        StubServer.start();
        // A type 0 entry with no URL is the movie poster that opens a detail page; the type 1
        // entry carries the web page URL it opens.
        VideoHomeEndpoints.addTop("m1", "Home Movie", 0, null);
        VideoHomeEndpoints.addTop("w1", "Home Page", 1, "http://pad.i.vod.video.example/page.html");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        HomePosterItemView movie = waitForPoster(main, "Home Movie");
        assertNotNull(movie);
        // the poster fills the band above its title
        View image = movie.findViewById(com.cyvolio.cloud.R.id.home_poster_item_img);
        // The image spans the poster's width and takes its height less the title's; for example, a
        // 200-pixel-high poster with a 40-pixel title leaves a 160-pixel image.
        assertEquals(movie.getWidth(), image.getWidth());
        assertEquals(movie.getHeight() - movie.findViewById(com.cyvolio.cloud.R.id.home_poster_item_txt_title).getHeight(), image.getHeight());
        movie.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The movieid extra carries the id given to addTop.
        assertEquals("m1", detail.getStringExtra("movieid"));

        HomePosterItemView page = waitForPoster(main, "Home Page");
        assertNotNull(page);
        page.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        // Web pages are shown by SharedFragmentActivity hosting HomeWebFragment, so the fragment
        // name in the intent identifies the page.
        assertEquals(HomeWebFragment.class.getName(), web.getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
    }

    /** A play record's row opens the loading screen, which plays the record's episode. */
    @Test
    public void playRecordOpensTheLoadingScreenThatPlays() throws Exception {
        StubServer.start();
        VideoPlayEndpoints.addMovie("r1", "Record Film", "movie");
        // The episode gives the screen a play URL to hand on to the player.
        VideoPlayEndpoints.addEpisode("r1", "r1s1", "正片", "http://dl.example/files/r1.mp4", "GR1", "CR1");
        // The title extra is URL-encoded; the screen shows it decoded as Record Film.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMiddleActivity.class)
                .putExtra("movieId", "r1").putExtra("subMovieId", "r1s1").putExtra("title", "Record%20Film");
        // resolveActivity returns null for an activity the manifest does not declare, so this
        // check shows that the intent can launch.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        org.robolectric.android.controller.ActivityController<HomeMiddleActivity> controller =
                Robolectric.buildActivity(HomeMiddleActivity.class, intent).setup();
        HomeMiddleActivity screen = controller.get();
        assertEquals("Record Film", ((TextView) screen.findViewById(com.cyvolio.cloud.R.id.tv_loading_title)).getText().toString());
        // on mobile data the screen asks before it plays
        VideoTests.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        // Once the dialog is accepted, the screen starts the player and finishes itself.
        assertEquals(PlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // finished, it leaves the event bus (a later test's detail events are not its)
        controller.destroy();
    }

    /** Signed in, the home's row shows the films the user left unfinished (kept by the record service); a tap opens one. */
    @Test
    public void signedInPlayRecordsShowInTheHomeRow() throws Exception {
        // Signing in only obtains the user's id; logging out again means the later login happens
        // after the records exist.
        VideoTests.signIn("rowviewer", "pw123456", false);
        long user = UserManager.getInstance().getUser().userID;
        UserManager.getInstance().logout();
        // played midway on another phone of the user's
        JSONArray records = new JSONArray();
        // Three records with lastoperatetime 1001 to 1003 make Row Film 3 the most recently
        // played.
        for (int i = 1; i <= 3; i++) {
            VideoPlayEndpoints.addMovie("hr" + i, "Row Film " + i, "movie");
            records.put(new JSONObject().put("type", "web").put("action", "play").put("movieid", "hr" + i).put("submovieid", "hr" + i + "s")
                    .put("site", "video.example").put("duration", 600).put("lastplaypos", 90).put("lastoperatetime", 1000 + i));
        }
        // The records go straight to the record service, as a report from another of the user's
        // devices would.
        HttpURLConnection post = (HttpURLConnection) new URL("http://api.records.example:8080/report_play_rec?userid=" + user).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(new JSONObject().put("records", records).toString().getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
        // A top poster gives the home page content besides the records row.
        VideoHomeEndpoints.addTop("hr1", "Row Top", 0, null);
        UserManager.getInstance().login("rowviewer", "pw123456", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        VideoTests.await(() -> text(root, "Row Film 3") != null);
        // a finger's tap on the poster
        View poster = ((View) text(root, "Row Film 3").getParent()).findViewById(com.cyvolio.cloud.R.id.home_listview_row_child_iv_image);
        int[] at = new int[2];
        poster.getLocationInWindow(at);
        // A down and up pair dispatched at the poster's centre goes through the window's real hit
        // testing instead of calling performClick on a chosen view.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + poster.getWidth() / 2, at[1] + poster.getHeight() / 2, 0));
        }
        // Idling runs the click handling that the touch posted, so the intent has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent middle = shadowOf(main).getNextStartedActivity();
        // the row's title, and 更多 above the records opens the records screen (once past the privacy notice)
        assertNotNull(text(root, "继续观看"));
        // performClick returns true only when the view has a click listener.
        assertTrue(((View) text(root, "更多").getParent()).performClick());
        ((CommonDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        // Logging out before the assertions leaves later tests signed out even if one of them
        // fails.
        UserManager.getInstance().logout();
        assertEquals(HomeMiddleActivity.class.getName(), middle.getComponent().getClassName());
        assertEquals("hr3", middle.getStringExtra("movieId"));
        assertEquals(PlayRecordFragment.class.getName(), list.getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
    }

    /** A movie group the home service publishes shows as a row with its title and movies; a movie opens its detail page. */
    @Test
    public void movieGroupsShowInTheHomeAndOpenTheirDetail() throws Exception {
        StubServer.start();
        VideoHomeEndpoints.addTop("g1", "Group Top", 0, null);
        VideoHomeEndpoints.addGroup("movie", 1, "本周热映", "g1", "Group Film");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        VideoTests.await(() -> text(root, "Group Film") != null);
        assertNotNull(text(root, "本周热映"));
        ((View) text(root, "Group Film").getParent()).findViewById(com.cyvolio.cloud.R.id.home_listview_row_child_iv_image_cover).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g1", detail.getStringExtra("movieid"));
    }

    /**
     * A short-style group with tabs reads its first tab as chosen; scrolled down, a second short row, on the first one's view,
     * marks the tab whose films it shows (it kept the tab tapped on the first row marked).
     */
    @Test
    public void aShortGroupMarksTheTabItShows() throws Exception {
        StubServer.start();
        // The page has one top film, a short-style row first, four long-style rows, then a second
        // short row, so the second short row starts off screen.
        StringBuilder rows = new StringBuilder("{\"toprecommendlist\":[" + film("s1") + "],\"movielist\":[" + shortRow("短片", "搞笑", "音乐"));
        for (int i = 0; i < 4; i++) {
            // Each long row is displaytype 1 with a single 热映 tab holding one film.
            rows.append(",{\"type\":\"movie\",\"displaytype\":1,\"title\":\"电影").append(i).append("\",\"submovielist\":[{\"title\":\"热映\",\"list\":[")
                    .append(film("l" + i)).append("]}]}");
        }
        String page = rows.append(",").append(shortRow("剧集", "职场", "校园")).append("]}").toString();
        StubServer.route("pad.i.vod.video.example", 80, "/mobile/android/index/recommend.json", r -> StubServer.Response.json(page));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            View root = main.get().getWindow().getDecorView();
            VideoTests.await(() -> text(root, "搞笑") != null);
            // The first tab starts checked; tapping 音乐 then leaves the first row on its second
            // tab.
            assertTrue(((RadioButton) text(root, "搞笑")).isChecked());
            text(root, "音乐").performClick();
            HomeListView list = VideoTests.find(main.get(), HomeFragment.class).listView;
            // At most 100 scrolls of 100 pixels, idling after each so that recycled rows are
            // bound; the loop stops as soon as 职场 is shown.
            for (int i = 0; i < 100 && text(root, "职场") == null; i++) {
                list.scrollListBy(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(((RadioButton) text(root, "职场")).isChecked());
        } finally {
            // In finally, so the shared endpoint and the activity are reset even when an assertion
            // fails.
            VideoHomeEndpoints.register();
            main.pause().stop().destroy();
        }
    }

    /** A group with no tabs shows its title alone, in either row style (its row threw as it was laid out). */
    @Test
    public void aGroupWithNoTabsShowsItsTitle() throws Exception {
        StubServer.start();
        // Two groups with empty submovielist, one in each display type, make both row styles lay
        // out a title with no tabs.
        String page = "{\"toprecommendlist\":[" + film("e1") + "],\"movielist\":["
                + "{\"type\":\"movie\",\"displaytype\":1,\"title\":\"长片空组\",\"submovielist\":[]},"
                + "{\"type\":\"teleplay\",\"displaytype\":2,\"title\":\"短片空组\",\"submovielist\":[]}]}";
        StubServer.route("pad.i.vod.video.example", 80, "/mobile/android/index/recommend.json", r -> StubServer.Response.json(page));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            View root = main.get().getWindow().getDecorView();
            VideoTests.await(() -> text(root, "长片空组") != null && text(root, "短片空组") != null);
        } finally {
            VideoHomeEndpoints.register();
            main.pause().stop().destroy();
        }
    }

    /** A home page with no top posters shows its groups (its empty poster pager threw as it was laid out). */
    @Test
    public void aHomeWithNoPostersShowsItsGroups() throws Exception {
        StubServer.start();
        // An empty toprecommendlist leaves the poster pager with no pages while a group still has
        // to show.
        String page = "{\"toprecommendlist\":[],\"movielist\":[{\"type\":\"movie\",\"displaytype\":1,\"title\":\"无海报\",\"submovielist\":[]}]}";
        StubServer.route("pad.i.vod.video.example", 80, "/mobile/android/index/recommend.json", r -> StubServer.Response.json(page));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            View root = main.get().getWindow().getDecorView();
            VideoTests.await(() -> text(root, "无海报") != null);
        } finally {
            VideoHomeEndpoints.register();
            main.pause().stop().destroy();
        }
    }

    /**
     * The smallest film entry the page uses: an id and the title Film followed by that id.
     */
    private static String film(String id) {
        return "{\"movieid\":\"" + id + "\",\"title\":\"Film " + id + "\"}";
    }

    /** A short-style group of two tabs, each with a film of its own. */
    private static String shortRow(String title, String tab1, String tab2) {
        // Each tab's film takes the tab's name as its id, so the films of the two tabs differ.
        return "{\"type\":\"teleplay\",\"displaytype\":2,\"title\":\"" + title + "\",\"submovielist\":[{\"title\":\"" + tab1
                + "\",\"list\":[" + film(tab1) + "]},{\"title\":\"" + tab2 + "\",\"list\":[" + film(tab2) + "]}]}";
    }
}
