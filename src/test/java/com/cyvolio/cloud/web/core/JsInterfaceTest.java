/*
 * Drives the JavaScript bridge object registered on the web views of two browser screens, and
 * checks what each bridge call does to its activity. The first half opens a detail page, calls
 * openOption, pay and closePromotion, and checks the started intents and that the screen finishes.
 * The second half seeds one group on the stub group service and opens a search result screen. It
 * then hides the search bar, joins the group and opens it. The group join checks the signed-in
 * user's membership, so that user comes from SignInRule.
 */
package com.cyvolio.cloud.web.core;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.resourcegroup.GroupListActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.web.DetailPageBrowserActivity;
import com.cyvolio.cloud.web.SearchResultBrowserActivity;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.stub.GroupEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {
    /**
     * Rules run around each test; the join below is checked against the user id this sign-in rule
     * provides.
     */
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();
    @Rule
    public final SignInRule signIn = new SignInRule("demo", "demo123");

    /** The calls of a detail page and of a search result page reach the screen (the bridge had none for them). */
    @Test
    public void thePagesCallsReachTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the launcher's startActivity is only recorded, so the test builds the
        // activity itself from the intent the application recorded.
        WebLauncher.open(app, "http://m.portal.example/detail/9.html", "活动");
        ActivityController<DetailPageBrowserActivity> detail = Robolectric.buildActivity(DetailPageBrowserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Runs the work posted to the main looper during setup before the bridge is fetched from
        // the web view.
        shadowOf(Looper.getMainLooper()).idle();
        JsInterface bridge = bridge(detail.get(), R.id.detail_web_view);
        bridge.openOption("{\"optionType\":2}");
        bridge.pay("year");
        bridge.closePromotion();
        // Idling runs whatever the three calls posted to the main looper, so the started intents
        // and the finishing state are in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow hands out recorded intents one per call, oldest first, so these two asserts
        // read the first and then the second intent started after setup.
        assertEquals("year", shadowOf(detail.get()).getNextStartedActivity().getStringExtra("extpar"));
        assertEquals(GroupListActivity.class.getName(), shadowOf(detail.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.get().isFinishing());
        // The detail screen ends its lifecycle before the second screen opens on the same
        // application.
        detail.pause().stop().destroy();

        // Clearing the stub's groups first keeps state from earlier tests away from the join of
        // group 77.
        GroupEndpoints.reset();
        GroupEndpoints.addGroup(77, "纪录片", 1, false);
        WebLauncher.launch(app, "http://search.example/search?keyword=%E7%BA%AA", "纪", "normal");
        ActivityController<SearchResultBrowserActivity> search = Robolectric.buildActivity(SearchResultBrowserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        bridge = bridge(search.get(), R.id.search_browser);
        bridge.hideSearchBar(true);
        // The page learns the join's outcome through a URL loaded into the web view, which is what
        // the wait below polls for.
        bridge.operateGroup("{\"groupId\":77,\"op\":\"join\"}");
        // joined, the page hears the group's new state
        WebView web = ((ThunderWebView) search.get().findViewById(R.id.search_browser)).getWebView();
        // String.valueOf turns a null last URL into the text "null", so the poll keeps waiting
        // instead of throwing.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("\"status\":\"join\""));
        assertTrue(GroupEndpoints.isMember(77, signIn.getUserId()));
        // Checks the earlier hideSearchBar(true) call, now that its effect has been applied.
        assertEquals(View.GONE, search.get().findViewById(R.id.search_layout).getVisibility());
        bridge.openGroup("{\"click\":\"name\",\"groupInfo\":{\"groupId\":77,\"groupName\":\"纪录片\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // A default of 0 makes a missing groupId extra fail the assert rather than throw.
        assertEquals(77, shadowOf(search.get()).getNextStartedActivity().getLongExtra("groupId", 0));
        search.pause().stop().destroy();
    }

    /**
     * Looks up the object registered under JsInterface.NAME on the inner WebView of the screen's
     * ThunderWebView; the cast requires that object to be a JsInterface.
     */
    private static JsInterface bridge(Activity screen, int webView) {
        return (JsInterface) shadowOf(((ThunderWebView) screen.findViewById(webView)).getWebView()).getJavascriptInterface(JsInterface.NAME);
    }
}
