/*
 * Opens the home on the fun-play tab through HomeScreen and checks the page, from the title-bar
 * dot to the web bridge. A click on the right icon starts the game centre at GAME_CENTER_URL, and
 * after a pause and resume the dot is hidden. A download requested through the page's JavaScript
 * bridge becomes a task in the rule's download service. The page is then told of that task by a
 * loaded javascript: URL that carries the task id. tearDown closes the home after each test.
 */
package com.cyvolio.cloud.frame.funplay;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.HomeScreen;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.MainTabSpec;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.core.ThunderWebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home shows the fun-play page by name; its game centre opens, a game it downloads goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class FunPlayFragmentTest {
    /**
     * There is one HomeScreen per test instance, and tearDown closes it.
     */
    private final HomeScreen homeScreen = new HomeScreen();
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @After
    public void tearDown() {
        homeScreen.close();
    }

    @Test
    public void gameCentreOpensAndADownloadedGameIsHandedToThePage() {
        MainTabActivity home = homeScreen.open(MainTabSpec.FUNPLAY);
        View page = home.getCurrentPage().getView();
        assertEquals("趣玩", ((TextView) page.findViewById(R.id.titlebar_title)).getText().toString());
        // The dot is visible on first open, before the game centre has been visited.
        assertEquals(View.VISIBLE, page.findViewById(R.id.titlebar_right_dot).getVisibility());

        page.findViewById(R.id.titlebar_right_iv).performClick();
        Intent centre = shadowOf(home).getNextStartedActivity();
        assertEquals(FunPlayFragment.GAME_CENTER_URL, centre.getStringExtra(WebLauncher.EXTRA_URL));
        // The dot is read again only after pausing and resuming the home, as the test expects the
        // change to show once the page is resumed.
        homeScreen.controller().pause().resume();
        assertEquals(View.GONE, page.findViewById(R.id.titlebar_right_dot).getVisibility());

        ThunderWebView web = (ThunderWebView) page.findViewById(R.id.funpaly_webview);
        HomeScreen.downloadThroughBridge(web, "tetris.apk", service.get());
        // The task is the first in the service's list because it is the only one this test made.
        int taskId = service.get().getAllTasks().get(0).mTaskId;
        // The callback arrives asynchronously, so waitFor polls the last loaded URL. The expected
        // script carries '1' and the task id; for example, task 7 gives goGame('1','7').
        waitFor(() -> String.format("javascript:window.onCurrentSument.goGame('1','%s')", taskId)
                .equals(shadowOf(web.getWebView()).getLastLoadedUrl()));
    }
}
