/*
 * Tests MovieFragment on the film page against a stubbed film service. It covers the showing
 * list's reserve and cancel button, the coming tab, a stored recommendation moving a film to the
 * top, and poster loading. It also covers dialog legibility, the guide's close button and the
 * fragment count after a recreate. openPage clears CinemaStore's singleton by reflection and seeds
 * the stub with one category holding two showing films and one coming film. It then opens
 * MovieActivity and waits for two showing rows, so every test starts from that list. Rows are
 * built straight from the adapters with getView and read by view id.
 */
package com.cyvolio.cloud.movie.ui;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOnWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.thunder.Node;
import com.cyvolio.cloud.frame.thunder.Placement;
import com.cyvolio.cloud.frame.thunder.TaskRecord;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.model.CinemaStore;
import com.cyvolio.stub.MovieEndpoints;
import com.cyvolio.stub.StubServer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The film page: films showing now, a reservation made and cancelled, the coming films' tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovieActivityTest {
    /**
     * The fragment found in openPage's activity; tests reach its adapters, lists and currentTab
     * through it.
     */
    private MovieFragment page;

    @Before
    public void openPage() throws Exception {
        // the recommendations' store is process-wide: each test starts with none
        Field store = CinemaStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        StubServer.start();
        MovieEndpoints.reset();
        MovieEndpoints.addCategory("hot", "Hot");
        // Judging by the expected rows, f1's trailing 3 and f2's 0 make them read 3个资源 and 预约,
        // while f3 is filed under future.
        MovieEndpoints.addFilm("hot", "new", "f1", "Film One", "2014-07-01", 8.5, 3);
        MovieEndpoints.addFilm("hot", "new", "f2", "Film Two", "2014-07-08", 7.1, 0);
        MovieEndpoints.addFilm("hot", "future", "f3", "Film Three", "2014-09-01", 0, 0);
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class).setup().get();
        page = (MovieFragment) activity.getSupportFragmentManager().findFragmentByTag("moviefragment");
        // Films load asynchronously; a count of two means the showing list has been filled.
        LoginManagerTest.await(() -> page.newAdapter.getCount() == 2);
    }

    /**
     * Inflates a fresh row for the given position and returns its action button's text, so each
     * call reflects the adapter's current state.
     */
    private String action(MovieListAdapter adapter, int row) {
        return ((TextView) adapter.getView(row, null, page.newList).findViewById(R.id.htv_download_poster))
                .getText().toString();
    }

    @Test
    public void listsTheFilmsShowingAndReservesOne() {
        assertEquals(2, page.newAdapter.getCount());
        assertEquals("3个资源", action(page.newAdapter, 0));
        assertEquals("预约", action(page.newAdapter, 1));
        // the two-line rating label (豆瓣 / 评分) fits in its row, not cut at the score's height
        View row = page.newAdapter.getView(0, null, page.newList);
        // Measures the row exactly 720 px wide with unbounded height, then lays it out at the
        // measured height, so the label's bottom can be compared with its parent's real height.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 720, row.getMeasuredHeight());
        View label = row.findViewById(R.id.top_rating_tip);
        assertTrue(label.getBottom() <= ((View) label.getParent()).getHeight());

        // the first reservation asks first; confirming sends it
        page.newAdapter.getView(1, null, page.newList).findViewById(R.id.htv_download_poster).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.movie_reserve_confirm).performClick();
        // Right after confirming, the button must read 预约中, then 取消预约 once the stub answers;
        // isReserved checks the stub by this device's peer id.
        assertEquals("预约中", action(page.newAdapter, 1));
        LoginManagerTest.await(() -> "取消预约".equals(action(page.newAdapter, 1)));
        assertTrue(MovieEndpoints.isReserved(DeviceInfo.getPeerId(), "f2"));

        // later clicks need no question: this one cancels
        page.newAdapter.getView(1, null, page.newList).findViewById(R.id.htv_download_poster).performClick();
        LoginManagerTest.await(() -> "预约".equals(action(page.newAdapter, 1)));
        assertFalse(MovieEndpoints.isReserved(DeviceInfo.getPeerId(), "f2"));
    }

    @Test
    public void theComingTabLoadsItsOwnFilms() {
        page.getView().findViewById(R.id.movie_tab_future).performClick();
        LoginManagerTest.await(() -> page.futureAdapter.getCount() == 1);
        assertEquals("future", page.currentTab);
        View row = page.futureAdapter.getView(0, null, page.futureList);
        assertEquals("Film Three", ((TextView) row.findViewById(R.id.htv_meta_title)).getText().toString());
        assertEquals("0人想看", ((TextView) row.findViewById(R.id.htv_meta_up_count)).getText().toString());
    }

    @Test
    public void aRecommendedFilmIsListedFirst() {
        // A TOP node for f2, saved before a second activity opens, must put Film Two first even
        // though it was added second.
        CinemaStore.getInstance().save(new Node(11, "Film Two", 1, null, "tallpic_3descri", 0, Placement.TOP,
                new TaskRecord("f2", "Film Two", null, 0)));
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class).setup().get();
        MovieFragment second = (MovieFragment) activity.getSupportFragmentManager().findFragmentByTag("moviefragment");
        LoginManagerTest.await(() -> second.newAdapter.getCount() == 2);
        View row = second.newAdapter.getView(0, null, second.newList);
        assertEquals("Film Two", ((TextView) row.findViewById(R.id.htv_meta_title)).getText().toString());
    }

    /** A film's row shows its poster, the picture the service names (it kept the grey placeholder). */
    @Test
    public void aFilmsRowShowsItsPoster() {
        // Posters load asynchronously; the row counts as done once its poster view holds a
        // BitmapDrawable.
        LoginManagerTest.await(() -> ((ImageView) page.newAdapter.getView(0, null, page.newList)
                .findViewById(R.id.htv_meta_poster)).getDrawable() instanceof BitmapDrawable);
    }

    /** The first reservation's question reads on its dialog (it was near-black on the dialog's dark window). */
    @Test
    public void theReserveQuestionReadsOnItsDialog() {
        page.newAdapter.getView(1, null, page.newList).findViewById(R.id.htv_download_poster).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Finds the message view by its string, then readsOnWindow checks it against the dialog's
        // own window.
        TextView message = com.cyvolio.cloud.task.DownloadServiceRule.find(ask.getWindow().getDecorView(),
                ask.getContext().getString(R.string.movie_reserve_message));
        assertTrue(readsOnWindow(ask.getContext(), message));
    }

    /** The guide's close button closes the guide (only the button went; the guide stayed over the page). */
    @Test
    public void theGuidesCloseButtonClosesTheGuide() {
        View guide = page.getView().findViewById(R.id.movie_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(R.id.buttonclose).performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    /** A page made again from its saved state (a turned screen) holds one film list, not the restored one and a new one. */
    @Test
    public void aRecreatedPageHoldsOneFilmList() {
        ActivityController<MovieActivity> controller = Robolectric.buildActivity(MovieActivity.class).setup();
        // recreate saves and restores the activity's state; exactly one fragment may sit in
        // common_frame afterwards.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.common_frame).count());
    }
}
