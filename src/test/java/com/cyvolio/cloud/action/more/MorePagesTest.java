/*
 * Exercises pages reached from the more area. These are feedback posting, the mine tab's rows
 * leading to four pages, and the help text loading. The vote page's URL comes from a preference,
 * the app centre's URL is built from the signed-in session, and two pages show fixed text. setUp
 * starts StubServer and resets XlShareEndpoints before each test, so the recorded feedback starts
 * empty. The tests share app-wide singletons such as preferences and UserManager, so the test that
 * signs in logs out at its end.
 */
package com.cyvolio.cloud.action.more;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.hotgame.HotGameActivity;
import com.cyvolio.cloud.action.resource.RadarScreens;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.XlShareEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MorePagesTest {

    @Before
    public void setUp() {
        // The server must be running before any activity sends a request, and endpoint state is
        // cleared so counts start at zero.
        StubServer.start();
        XlShareEndpoints.reset();
    }

    @Test
    public void feedbackIsPostedAndTheScreenCloses() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText1)).setText("播放很流畅");
        ((EditText) activity.findViewById(R.id.etContact)).setText("user@mail.example");
        activity.findViewById(R.id.submit).performClick();
        // Submitting posts asynchronously; waiting on isFinishing covers the time the post takes.
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // One feedback record arrived, and its contact field carries the typed address.
        assertEquals(1, XlShareEndpoints.feedback().size());
        assertEquals("user@mail.example", XlShareEndpoints.feedback().get(0).optString("contact"));
    }

    @Test
    public void theMineTabOpensTheMorePagesAndHelpShowsTheServiceDocument() {
        List<ActivityController<?>> opened = new ArrayList<>();
        // RadarScreens fills opened with the controllers it builds; the first of them is destroyed
        // by hand after the loop, since this class has no teardown.
        FragmentActivity home = RadarScreens.openHomeTab(opened, R.id.mine_setting_layout);
        ListView rows = RadarScreens.tabEntries(home, 3);
        Class<?>[] pages = { HelpActivity.class, ApplicationCenterActivity.class, HotGameActivity.class, VoteActivity.class };
        Intent help = null;
        for (int i = 0; i < pages.length; i++) {
            // The four pages sit at rows 4 to 7 of the tab's list, with position and id passed
            // alike; each click's intent is checked against the class at the same index.
            rows.performItemClick(null, 4 + i, 4 + i);
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
            // Keeps only the first intent, the one for HelpActivity, so that page can be built
            // after the loop.
            help = help == null ? page : help;
        }
        opened.get(0).pause().stop().destroy();

        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        TextView content = (TextView) activity.findViewById(R.id.text_content);
        // The help text loads asynchronously, so the test waits for any text before checking its
        // content.
        await(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().contains("怎样远程下载？"));
    }

    @Test
    public void voteOpensTheCurrentVotePage() {
        // VoteActivity loads the URL stored under this preference key, and the web view's last
        // loaded URL must match it exactly.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
                .putString("VOTE_PAGE_CURRENT", "http://bbs.example/vote/current");
        VoteActivity activity = Robolectric.buildActivity(VoteActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.vote_web_view);
        assertEquals("http://bbs.example/vote/current", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void appCentreOpensTheBoxPageOfTheSignedInUser() {
        // Login state is reset and the account is signed in directly rather than through a rule,
        // since only this test needs a session.
        com.cyvolio.stub.LoginEndpoints.reset();
        com.cyvolio.cloud.manager.UserManager users = com.cyvolio.cloud.manager.UserManager.getInstance();
        SignInRule.asShareScreens("demo", "demo123").signIn();
        ApplicationCenterActivity activity = Robolectric.buildActivity(ApplicationCenterActivity.class).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.mainwebView1)).getLastLoadedUrl();
        // The URL must begin with BOX_PAGE, the user id, and then the session id as a sessionid
        // parameter; anything may follow.
        assertTrue(url.startsWith(ApplicationCenterActivity.BOX_PAGE + users.getUserId() + "&sessionid=" + users.getSessionId()));
        // Logging out puts the shared UserManager back for later tests.
        users.logout(true);
    }

    @Test
    public void tipsAndRenewalPagesShowTheirText() {
        // The tips page must show its "tips" extra unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnicomBuyTipsActivity.class)
                .putExtra("tips", "不是联通用户");
        UnicomBuyTipsActivity tips = Robolectric.buildActivity(UnicomBuyTipsActivity.class, intent).setup().get();
        assertEquals("不是联通用户", ((TextView) tips.findViewById(R.id.buy_tips)).getText().toString());
        VipRenewalsActivity renew = Robolectric.buildActivity(VipRenewalsActivity.class).setup().get();
        assertEquals("会员续费", ((TextView) renew.findViewById(R.id.head_title_name)).getText().toString());
    }
}
