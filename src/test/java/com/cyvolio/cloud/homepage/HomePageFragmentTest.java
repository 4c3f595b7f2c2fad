/*
 * Opens MainTabActivity the way the app starts it and checks the home page it shows against a stub
 * home service. Each test calls MainTabActivity.start, takes the intent that start recorded on the
 * application, builds the activity from it, and ends by pausing, stopping and destroying it. In
 * between, the tests check module texts found by walking the view tree, the screens taps start,
 * and reports and logins sent to the stubs. One test checks that no sign-in listener stays behind.
 * The two helpers at the end walk a view tree depth first for texts or for a view of a given type.
 */
package com.cyvolio.cloud.homepage;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.FrameSection;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.homepage.hotmovie.HotMovieActivity;
import com.cyvolio.cloud.homepage.hotmovie.HotMovieGridView;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.qrcode.CameraActivity;
import com.cyvolio.cloud.search.BigSearchIndexActivity;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.stub.DiscoveryEndpoints;
import com.cyvolio.stub.HomeEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The cloud home opened without a tab name shows its home page, whose modules the home service fills. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Before
    public void setUp() {
        // Clears every module the stub home service holds, so each test sees only the ones it
        // adds.
        HomeEndpoints.reset();
        // the device id is read through this test's application (not an earlier test's)
        DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theHomeTabShowsTheModulesOfTheHomeService() {
        // Each module type gets entries: a card, two hot movies under different categories, a
        // movie, a keyword and a recommendation; later checks read these back as page texts.
        HomeEndpoints.add("cards", "Spring picks", "http://pages.example/spring");
        HomeEndpoints.add("hot_movie", "m1", "Films", "Night Train", "http://pages.example/train");
        HomeEndpoints.add("hot_movie", "m2", "Series", "Harbour Lights", "http://pages.example/harbour");
        HomeEndpoints.add("movies", "Night Train", "");
        HomeEndpoints.add("keywords", "harbour", "");
        HomeEndpoints.addRecommendation("Made for you", "http://pages.example/you");

        // Started with no tab name; the intent it records is taken from the application's shadow,
        // so the activity is built with the same extras.
        MainTabActivity.start(RuntimeEnvironment.getApplication());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, opened).setup();
        MainTabActivity home = controller.get();
        View page = home.getCurrentPage().getView();
        // With no tab named, the current tab is thunder and its page is a HomePageFragment.
        assertEquals("thunder", home.getCurrentTab());
        assertTrue(home.getCurrentPage() instanceof HomePageFragment);

        // Modules arrive after setup, so the walk is repeated until both the card title and the
        // recommendation are among the texts.
        waitFor(() -> texts(page).contains("Spring picks") && texts(page).contains("Made for you"));
        List<String> shown = texts(page);
        // The movies module's only entry shows numbered, as 1. Night Train.
        assertTrue(shown.contains("1. Night Train"));
        assertTrue(shown.contains("harbour"));
        // find returns the first HotMovieGridView met in a depth-first walk of the page.
        HotMovieGridView movies = find(page, HotMovieGridView.class);
        assertEquals("Night Train", ((HomeData.Item) movies.getAdapter().getItem(0)).title);
        // Of the two hot_movie entries only the Night Train one is in the grid, and the count is
        // fixed at 1.
        assertEquals(1, movies.getAdapter().getCount());

        // the search bar's two hot words sit side by side within their row
        View second = page.findViewById(R.id.homepage_hot_keyword_two);
        // getLeft and getRight are relative to the parent, so the row holds both words when the
        // first starts at or after its left edge and the second ends within the parent's width.
        assertTrue(page.findViewById(R.id.homepage_hot_keyword_one).getLeft() >= 0
                && second.getRight() <= ((View) second.getParent()).getWidth());
        // a hot word of the search bar opens the big search page with it
        TextView hotWord = (TextView) page.findViewById(R.id.homepage_hot_keyword_one);
        // The text is set before the click so the keyword the click passes on is known.
        hotWord.setText("harbour");
        hotWord.performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(BigSearchIndexActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("harbour", search.getStringExtra(BigSearchIndexActivity.EXTRA_KEYWORD));

        // a poster opens its page
        movies.performItemClick(null, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("http://pages.example/train", detail.getStringExtra(WebLauncher.EXTRA_URL));
        // the module's title opens the hot movies page
        ((View) movies.getParent().getParent()).findViewById(R.id.homepage_module_title).performClick();
        assertEquals(HotMovieActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the network coming back logs the device in to the home service (the helper listens for it)
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> HomeEndpoints.isDeviceLoggedIn(DeviceInfo.getDeviceId()));
        // Ends the activity's lifecycle; aClosedHomeLeavesNoSignInListener checks one result of
        // this, that no HomePageHelper listener remains.
        controller.pause().stop().destroy();
    }

    /** A hot movie's poster under 热播影视 shows its picture (it was a grey block). */
    @Test
    public void aHotMoviesPosterShowsItsPicture() {
        HomeEndpoints.add("hot_movie", "m1", "电影", "夜行列车", "http://pages.example/train");
        // Here the THUNDER section's name is passed as the tab, with null as the last argument.
        MainTabActivity.start(RuntimeEnvironment.getApplication(), FrameSection.THUNDER.getName(), null);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View page = controller.get().getCurrentPage().getView();
        // Waits until the grid exists and has exactly one child view, the poster's cell.
        waitFor(() -> find(page, HotMovieGridView.class) != null && find(page, HotMovieGridView.class).getChildCount() == 1);
        android.widget.ImageView poster = find(find(page, HotMovieGridView.class), android.widget.ImageView.class);
        // The wait ends once the poster's drawable is a BitmapDrawable, that is, once a picture
        // has been set on it.
        waitFor(() -> poster.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        controller.pause().stop().destroy();
    }

    /** The connectivity broadcast a device keeps is handed to the home as it registers, after its modules are in place. */
    @Test
    public void theHomeOpensWhileTheNetworkIsKnown() {
        // A sticky broadcast stays with the application, and a receiver registered later is handed
        // it at registration; sending it before start puts that delivery inside the home's
        // startup.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainTabActivity.start(RuntimeEnvironment.getApplication());
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The test passes when setup gets through that delivery and the page is still a
        // HomePageFragment.
        assertTrue(controller.get().getCurrentPage() instanceof HomePageFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void aSignedInUsersDeviceIsBoundToThemWhenTheHomeOpens() {
        // Signing in before the home opens means any binding must come from the opening itself.
        new SignInRule("demo", "demo123").signIn();
        try {
            MainTabActivity.start(RuntimeEnvironment.getApplication(), FrameSection.THUNDER.getName(), null);
            ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            // The user id is boxed with Long.valueOf and compared with equals, so a null from
            // boundUser compares false and the wait goes on.
            waitFor(() -> Long.valueOf(LoginManager.getInstance().getUserId())
                    .equals(HomeEndpoints.boundUser(DeviceInfo.getDeviceId())));
            controller.pause().stop().destroy();
        } finally {
            // Logging out in finally keeps the signed-in state from reaching other tests even when
            // the wait fails.
            LoginManager.getInstance().logout();
        }
    }

    @Test
    public void anAdOfTheHomeSlotShowsInTheSearchBarAndATapOpensItsPage() {
        // The discovery stub is reset here because this is the only test in the file that uses it.
        DiscoveryEndpoints.reset();
        // One ad is put in the android_home slot, its fields given as a string array.
        DiscoveryEndpoints.addAd("android_home", new String[] { "a1", "Spring sale", "1", "http://ads.example/spring", "5" });
        MainTabActivity.start(RuntimeEnvironment.getApplication(), FrameSection.THUNDER.getName(), null);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        TextView ad = (TextView) controller.get().getCurrentPage().getView().findViewById(R.id.homepage_hot_keyword_ad);
        // Waits for both the ad's text in the search bar and its show:a1 report, so both are in
        // place before the click.
        waitFor(() -> "Spring sale".equals(ad.getText().toString()) && DiscoveryEndpoints.adReports().contains("show:a1"));

        ad.performClick();
        assertEquals("http://ads.example/spring", shadowOf(controller.get()).getNextStartedActivity()
                .getStringExtra(WebLauncher.EXTRA_URL));
        // The click report can come after the started intent, so it is waited for on its own.
        waitFor(() -> DiscoveryEndpoints.adReports().contains("click:a1"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theScanButtonAndTheDownloadEntranceOpenTheirScreens() {
        MainTabActivity.start(RuntimeEnvironment.getApplication(), FrameSection.THUNDER.getName(), null);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View page = controller.get().getCurrentPage().getView();
        // Each click records a started activity, and the class of each one is checked in turn.
        page.findViewById(R.id.search_qrcode).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.common_title_edit_sytle_download_entrance).performClick();
        assertEquals(DownloadListActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    /** A closed home leaves no sign-in listener behind (each home opened kept one that reloaded its recommendations). */
    @Test
    public void aClosedHomeLeavesNoSignInListener() throws Exception {
        MainTabActivity.start(RuntimeEnvironment.getApplication(), FrameSection.THUNDER.getName(), null);
        Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().pause().stop().destroy();
        // loginListeners is a private field of LoginManager, so it is read by reflection.
        Field listeners = LoginManager.class.getDeclaredField("loginListeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(LoginManager.getInstance())) {
            // getEnclosingClass is HomePageHelper only for classes nested in it, such as anonymous
            // listeners; a top-level listener class gives null and passes.
            assertNotEquals(HomePageHelper.class, listener.getClass().getEnclosingClass());
        }
    }

    /**
     * Collects texts depth first: a TextView's own text; for a GridView, String.valueOf of each
     * adapter item instead of its child views; for any other ViewGroup, each child in order. A
     * layout holding a TextView reading a and a grid with items X and Y gives [a, X, Y]. A
     * GridView must have an adapter, as getAdapter() is used without a check.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                out.add(String.valueOf(grid.getAdapter().getItem(i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the view itself if it is of the type; otherwise it returns the first match found
     * depth first among the children in order, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
