/*
 * Drives the favourites screens under Robolectric with a signed-in user. Each test adds favourites
 * either through the link page (DownloadUrlFragment) or straight through the FavoriteManager
 * singleton, then opens FavoriteFragment in a SharedFragmentActivity and reads the adapter of its
 * record_lst ListView. FavoriteManager keeps its records across screens, so tests take its record
 * count before adding and wait for the count to grow rather than assuming it starts empty. Results
 * arrive asynchronously, so every check is preceded by await on the condition it asserts.
 */
package com.cyvolio.video.business.favorite;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.PlayerActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Links added as favourites by a signed-in user show in the favourites list under their names. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void linkAddedShowsInFavourites() throws Exception {
        // Favourites need a signed-in user, and this check stops the test at sign-in rather than
        // at a later add if sign-in did not succeed.
        VideoTests.signIn("collector", "secret", false);
        assertTrue(UserManager.getInstance().isLoggedIn());

        // One link page serves all six adds: the URL field is overwritten and committed once per
        // link.
        SharedFragmentActivity add = VideoTests.open(DownloadUrlFragment.class, null);
        for (String link : new String[] {"127.0.0.1:8080/films/home-reel.mp4", "www.盐沼灯.example/clips/夜渡.mp4",
                "HTTP://dl.example/files/dawn.mp4", "http://dl.example/files/trailer.mp4",
                "magnet:?xt=urn:btih:0123456789ABCDEF0123456789ABCDEF01234567&dn=kestrel-notes",
                "ed2k://|file|harbour-dusk.avi|7340032|0123456789ABCDEF0123456789ABCDEF|/"}) {
            // Each add shows the same 添加成功 toast, so clearing the toast record keeps the await
            // below from passing on the previous link's toast.
            ShadowToast.reset();
            ((EditText) add.findViewById(R.id.et_url)).setText(link);
            add.findViewById(R.id.bt_commit).performClick();
            await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        }

        // Opening the list only after every add has answered means the first page already holds
        // all six records.
        SharedFragmentActivity favourites = VideoTests.open(FavoriteFragment.class, null);
        final ListView list = (ListView) favourites.findViewById(R.id.record_lst);
        // The adapter is filled asynchronously; waiting for a non-empty one avoids reading a count
        // of 0 before the first page answers.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(6, list.getAdapter().getCount());
        // a magnet and an ed2k link are named as they name themselves (they read magnet: and 未知名称)
        assertEquals("harbour-dusk.avi", ((FavoriteRecordPo) list.getAdapter().getItem(0)).moviename);
        // The magnet's name is read from btname, while the other records carry theirs in
        // moviename.
        assertEquals("kestrel-notes", ((FavoriteRecordPo) list.getAdapter().getItem(1)).btname);
        assertEquals("trailer.mp4", ((FavoriteRecordPo) list.getAdapter().getItem(2)).moviename);
        // an address added without http:// or with HTTP:// plays as its http:// form (each read 播放地址获取失败（3004）)
        String[] plays = {"http://dl.example/files/dawn.mp4", "http://www.盐沼灯.example/clips/夜渡.mp4",
                "http://127.0.0.1:8080/films/home-reel.mp4"};
        for (int i = 0; i < plays.length; i++) {
            // The click goes through the list's item-click path with no row view, which is enough
            // for the fragment to read the record by position.
            list.performItemClick(null, 3 + i, 3 + i);
            ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
            // Robolectric only records started intents, so the player is built from the recorded
            // intent to run it for real.
            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(favourites).getNextStartedActivity()).setup().get();
            ShadowVideoView video = Shadow.extract(player.findViewById(R.id.player_video_view));
            TextView state = (TextView) player.findViewById(R.id.player_state_text);
            // The wait ends either when the player has a path or when its state text reports 失败,
            // so a failed address lookup ends the wait instead of running it out.
            await(() -> video.getVideoPath() != null || state.getText().toString().contains("失败"));
            // The state text is the assertion's message, so a failure shows what the player
            // reported.
            assertEquals(state.getText().toString(), plays[i], video.getVideoPath());
        }
    }

    /** Back on the list after an add from its +, each favourite shows once (the add's reload and the screen's own both appended page 0). */
    @Test
    public void backOnTheListAfterAnAddEachFavouriteShowsOnce() throws Exception {
        VideoTests.signIn("twice", "secret", false);
        // The count is taken before adding because the singleton manager may still hold records
        // from earlier work.
        int before = FavoriteManager.getInstance().getRecords().size();
        // The existing record is added before the list opens, so the screen's own first load
        // returns exactly one row.
        await(() -> FavoriteManager.getInstance().addUrlFavorite("old", "http://dl.example/files/old.mp4"));
        await(() -> FavoriteManager.getInstance().getRecords().size() == before + 1);
        ActivityController<SharedFragmentActivity> screen = Robolectric.buildActivity(SharedFragmentActivity.class,
                SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), FavoriteFragment.class, null)).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.record_lst);
        // The list starts at exactly one row; any later count above two would come from page 0
        // being appended twice.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The + menu entry opens a chooser dialog whose bt_url choice starts the link page.
        shadowOf(screen.get()).clickMenuItem(R.id.action_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_url).performClick();
        ActivityController<SharedFragmentActivity> add = Robolectric.buildActivity(SharedFragmentActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup();
        // The list is paused and stopped as it would be with the link page in front of it.
        screen.pause().stop();
        ((EditText) add.get().findViewById(R.id.et_url)).setText("http://dl.example/files/new.mp4");
        add.get().findViewById(R.id.bt_commit).performClick();
        // task by task, so the user is back on the list before the add's reload has answered
        for (long end = System.currentTimeMillis() + 20000; !"添加成功".equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The steps follow the back-navigation order: the link page pauses, the list restarts and
        // resumes, and only then is the link page stopped and destroyed.
        add.pause();
        screen.restart().start().resume();
        add.stop().destroy();
        // At least two rows means both the old and new record have arrived.
        await(() -> list.getAdapter().getCount() >= 2);
        // A further second lets a late second append of page 0 land before the count is read.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        // Teardown and logout come before the assertion, so they run even when the count is wrong.
        screen.pause().stop().destroy();
        UserManager.getInstance().logout();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theAddDialogsLinkChoiceOpensTheLinkPage() throws Exception {
        VideoTests.signIn("linker", "secret", false);
        ActivityController<SharedFragmentActivity> screen = Robolectric.buildActivity(SharedFragmentActivity.class,
                SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), FavoriteFragment.class, null)).setup();
        SharedFragmentActivity favourites = screen.get();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(favourites).clickMenuItem(R.id.action_add));
        TextView link = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bt_url);
        assertEquals("添加链接", link.getText().toString());
        // Visibility and a positive layout height together check that the choice can actually be
        // seen, not only that it exists.
        assertTrue(link.getVisibility() == View.VISIBLE && link.getLayoutParams().height > 0);
        link.performClick();
        // SharedFragmentActivity names the fragment to host in EXTRA_FRAGMENT, so the started
        // intent shows which page the choice opens.
        assertEquals(DownloadUrlFragment.class.getName(),
                shadowOf(favourites).getNextStartedActivity().getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
        screen.pause().stop().destroy(); // the shared favourites manager lets go of the screen
        UserManager.getInstance().logout();
    }

    /** Scrolled to its end, a list of 35 favourites loads the older 5 once (the record stand-in answered page 1 with page 0 again; the page count dropped a partial last page). */
    @Test
    public void theListsEndLoadsTheNextPage() throws Exception {
        VideoTests.signIn("hoarder", "secret", false);
        int before = FavoriteManager.getInstance().getRecords().size();
        // Thirty-five records named f0 to f34, added in that order, make a full first page of 30
        // and a partial second page of 5.
        for (int i = 0; i < 35; i++) {
            final String name = "f" + i;
            await(() -> FavoriteManager.getInstance().addUrlFavorite(name, "http://dl.example/files/" + name + ".mp4"));
        }
        await(() -> FavoriteManager.getInstance().getRecords().size() == before + 35);
        ActivityController<SharedFragmentActivity> screen = Robolectric.buildActivity(SharedFragmentActivity.class,
                SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), FavoriteFragment.class, null)).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.record_lst);
        // The first page holds 30 rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
        // Selecting row 29 puts the last loaded row on screen; idling lets the list lay out before
        // the scroll event.
        list.setSelection(29);
        shadowOf(Looper.getMainLooper()).idle();
        // The list's own scroll listener is called with SCROLL_STATE_IDLE, as when a fling ends,
        // which is the event that asks for the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 35 is 30 from page 0 plus the 5 left for page 1.
        await(() -> list.getAdapter().getCount() == 35);
        screen.pause().stop().destroy();
        UserManager.getInstance().logout();
        // Newest first, page 0 holds f34 down to f5 and page 1 holds f4 down to f0, so index 30 is
        // f4 and index 34 is f0.
        assertEquals("f4", ((FavoriteRecordPo) list.getAdapter().getItem(30)).moviename);
        assertEquals("f0", ((FavoriteRecordPo) list.getAdapter().getItem(34)).moviename);
    }
}
