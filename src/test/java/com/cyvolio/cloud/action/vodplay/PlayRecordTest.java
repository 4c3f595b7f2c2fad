/*
 * Robolectric tests of PlayRecordActivity, which lists play history when opened with type 0 and
 * favourites with type 1. They run with the demo account signed in and with the media-library and
 * history stubs reset before each test. Records are seeded either straight into the stubs or
 * through VodPlayManager, which replies on a main-looper Handler, and the test waits until the
 * stub holds them before opening the screen. The tests cover a missing type, replaying a history
 * entry, deleting favourites (including one whose address holds escapes), the status query string,
 * listing 47 favourites newest first, and favourites collected from a movie's detail page.
 */
package com.cyvolio.cloud.action.vodplay;

import static com.cyvolio.cloud.action.more.SettingItemTest.clickText;
import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.stub.MediaLibEndpoints;
import com.cyvolio.stub.VodHistoryEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Play history and favourites (PlayRecordActivity, type 0 and 1). */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordTest {

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Before
    public void setUp() throws Exception {
        MediaLibEndpoints.reset();
        VodHistoryEndpoints.reset();
    }

    /**
     * Builds the activity and runs it through resume with the list type as the int extra type; a
     * value such as -1 is passed on unchanged.
     */
    private static PlayRecordActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayRecordActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PlayRecordActivity.class, intent).setup().get();
    }

    /** Opened with no list type, the screen closes (it went on and crashed adding no page). */
    @Test
    public void withoutAListTypeTheScreenCloses() {
        // -1 matches neither list, so the activity must already be finishing when setup returns.
        assertTrue(open(-1).isFinishing());
    }

    @Test
    public void aPlayedVideoIsListedAndPlayedAgain() throws Exception {
        long user = UserManager.getInstance().getUserId();
        // Seeds one history entry for this user straight into the stub; the list must show its
        // name.
        VodHistoryEndpoints.addPlayed(user, "old.mp4", "http://dl.example/files/old.mp4", 100, "2026-12-01 10:00:00");
        PlayRecordActivity activity = open(0);
        ListView list = activity.findViewById(R.id.play_record_list);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("old.mp4", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // A tap on a history row must start some activity.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFavouriteIsListedAndDeleted() throws Exception {
        long user = UserManager.getInstance().getUserId();
        String url = "http://dl.example/files/fav.mp4";
        // The favourite is added through the manager; the stub is then polled with the Uri-encoded
        // address, the form its favourites are keyed by.
        VodPlayManager.getInstance().addRecords(new Handler(Looper.getMainLooper()),
                Collections.singletonList(UrlPlayRecord.newCollectInstance("fav.mp4", url, null, null, 10L)));
        await(() -> MediaLibEndpoints.isFavourite(user, Uri.encode(url)));

        PlayRecordActivity activity = open(1);
        ListView list = activity.findViewById(R.id.play_record_list);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("fav.mp4", list.getAdapter().getItem(0));
        // The long press opens a confirm dialog, and clickText must report that it clicked the
        // view showing the ok string in that dialog's window.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ok)));
        await(() -> list.getAdapter().getCount() == 0);
        assertFalse(MediaLibEndpoints.isFavourite(user, Uri.encode(url)));
        assertEquals(activity.getString(R.string.play_record_empty),
                ((TextView) activity.findViewById(R.id.play_record_tip)).getText().toString());

        // Back on the emptied list finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A link whose address holds escapes leaves the favourites when deleted by that address (its '%' was encoded again, and it stayed). */
    @Test
    public void aFavouriteWhoseAddressHoldsEscapesIsDeletedByIt() throws Exception {
        long user = UserManager.getInstance().getUserId();
        // The address already holds %20. Decoding it gives "my fav.mp4", and encoding once gives
        // the key the stub holds; encoding the raw address would turn % into %25, giving
        // "my%2520fav.mp4", a different key.
        String url = "http://dl.example/files/my%20fav.mp4";
        VodPlayManager.getInstance().addRecords(new Handler(Looper.getMainLooper()),
                Collections.singletonList(UrlPlayRecord.newCollectInstance("my fav.mp4", url, null, null, 10L)));
        await(() -> MediaLibEndpoints.isFavourite(user, Uri.encode(Uri.decode(url))));
        List<Integer> answers = new ArrayList<>();
        // The handler records arg1 of each reply, so one entry means the delete has answered,
        // whatever its code; the record to delete carries only the raw address as its key.
        VodPlayManager.getInstance().deleteFavorites(new Handler(Looper.getMainLooper(), m -> answers.add(m.arg1)),
                Collections.singletonList(UrlPlayRecord.newPrimaryKeyInstance(url)));
        await(() -> answers.size() == 1);
        assertFalse(MediaLibEndpoints.isFavourite(user, Uri.encode(Uri.decode(url))));
    }

    /** A link's status query names its type url and carries its whole address (it said web, and the address's '&' cut it). */
    @Test
    public void aLinksStatusQueryNamesItsTypeAndWholeAddress() {
        String url = "http://dl.example/play?id=7&part=2";
        // The status suffix is appended after devicetype=phone, so type and url can be read only
        // if the suffix adds them as separate parameters.
        Uri query = Uri.parse("http://api.records.example/query_movie_status?devicetype=phone"
                + UrlPlayRecord.newPrimaryKeyInstance(url).getQueryStatusStr());
        assertEquals("url", query.getQueryParameter("type"));
        // The url parameter must decode to the whole address; an unencoded & in it would split
        // part=2 off as a parameter of its own.
        assertEquals(url, query.getQueryParameter("url"));
    }

    @Test
    public void allFavouritesPastTheFirstPageAreListedNewestFirst() throws Exception {
        long user = UserManager.getInstance().getUserId();
        List<UrlPlayRecord> favourites = new ArrayList<>();
        // Forty-seven favourites, more than one page of results, so the list must fetch the pages
        // after the first.
        for (int i = 1; i <= 47; i++) {
            favourites.add(UrlPlayRecord.newCollectInstance("fav" + i + ".mp4", "http://dl.example/files/fav" + i + ".mp4",
                    null, null, 10L));
        }
        VodPlayManager.getInstance().addRecords(new Handler(Looper.getMainLooper()), favourites);
        // fav47 is added last, so once the stub holds it the whole batch is taken as stored.
        await(() -> MediaLibEndpoints.isFavourite(user, Uri.encode("http://dl.example/files/fav47.mp4")));

        PlayRecordActivity activity = open(1);
        ListView list = activity.findViewById(R.id.play_record_list);
        TextView state = activity.findViewById(R.id.play_record_tip);
        // The pages load asynchronously, so the test waits for the tip to show the count string
        // formatted with 47.
        await(() -> state.getText().toString().equals(activity.getString(R.string.play_record_count, 47)));
        assertEquals(47, list.getAdapter().getCount());
        for (int i = 0; i < 47; i++) {
            // Newest first means index 0 holds fav47 and index 46 holds fav1.
            assertEquals("fav" + (47 - i) + ".mp4", list.getAdapter().getItem(i));
        }
        // Deleting row 0 removes fav47, so the count becomes 46 and fav46 moves to the top.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ok)));
        await(() -> state.getText().toString().equals(activity.getString(R.string.play_record_count, 46)));
        assertEquals(46, list.getAdapter().getCount());
        assertEquals("fav46.mp4", list.getAdapter().getItem(0));
        activity.finish();
    }

    /** A movie collected on its detail page is listed by its name (its row was blank). */
    @Test
    public void aMovieCollectedOnItsPageIsListedByItsName() {
        PlayRecordActivity activity = collectOnItsPage();
        assertEquals("长城", ((ListView) activity.findViewById(R.id.play_record_list)).getAdapter().getItem(0));
        activity.finish();
    }

    /** A tap on a movie's favourite opens its detail page (it launched the player with no address). */
    @Test
    public void aMovieCollectedOnItsPageOpensItsPageFromTheList() {
        PlayRecordActivity activity = collectOnItsPage();
        // The tap must open the detail activity with movie id m1 as its extra.
        shadowOf((ListView) activity.findViewById(R.id.play_record_list)).performItemClick(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.cyvolio.cloud.DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("m1", started.getStringExtra(com.cyvolio.cloud.DetailActivity.DETAIL_MOVIEID));
        activity.finish();
    }

    /** Collects 长城 with its detail page's heart and opens 我的收藏 once it lists it. */
    private static PlayRecordActivity collectOnItsPage() {
        // The stub movie m1 gets its details and one episode, which is enough for the detail page
        // to load.
        MediaLibEndpoints.addMovie("m1", "长城", "movie", "张导", "甲", "2016", "一部电影。", 7.5);
        MediaLibEndpoints.addEpisode("m1", "kankan", "m1_1", "长城", null, 150_000);
        org.robolectric.android.controller.ActivityController<com.cyvolio.cloud.DetailActivity> detail = Robolectric
                .buildActivity(com.cyvolio.cloud.DetailActivity.class,
                        new Intent().putExtra(com.cyvolio.cloud.DetailActivity.DETAIL_MOVIEID, "m1")).setup();
        // The download button becomes visible once the details have loaded, so the heart is
        // clicked only after that.
        await(() -> detail.get().findViewById(R.id.download_btn).getVisibility() == android.view.View.VISIBLE);
        detail.get().findViewById(R.id.fav_btn).performClick();
        // A movie favourite is keyed by its movie id, not by an encoded address.
        await(() -> MediaLibEndpoints.isFavourite(UserManager.getInstance().getUserId(), "m1"));
        // The detail activity is destroyed before the favourites list is opened.
        detail.pause().stop().destroy();

        PlayRecordActivity activity = open(1);
        ListView list = activity.findViewById(R.id.play_record_list);
        await(() -> list.getAdapter().getCount() == 1);
        return activity;
    }
}
