package com.cyvolio.cloud.frame.funplay;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.MainTabSpec;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.stub.DownloadEndpoints;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 10 job 7: the home shows the fun-play page by name; its game centre opens, a game it downloads goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class FunPlayFragmentTest {
    private ActivityController<MainTabActivity> homeController;
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @After
    public void tearDown() {
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
    }

    @Test
    public void gameCentreOpensAndADownloadedGameIsHandedToThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra(MainTabActivity.EXTRA_TAB, MainTabSpec.FUNPLAY);
        homeController = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        MainTabActivity home = homeController.get();
        View page = home.getCurrentPage().getView();
        assertEquals("趣玩", ((TextView) page.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.titlebar_right_dot).getVisibility());

        page.findViewById(R.id.titlebar_right_iv).performClick();
        Intent centre = shadowOf(home).getNextStartedActivity();
        assertEquals(FunPlayFragment.GAME_CENTER_URL, centre.getStringExtra(WebLauncher.EXTRA_URL));
        homeController.pause().resume();
        assertEquals(View.GONE, page.findViewById(R.id.titlebar_right_dot).getVisibility());

        ThunderWebView web = (ThunderWebView) page.findViewById(R.id.funpaly_webview);
        String url = DownloadEndpoints.addFile("tetris.apk", new byte[1000]);
        JsInterface bridge = (JsInterface) shadowOf(web.getWebView()).getJavascriptInterface(JsInterface.NAME);
        bridge.download("{\"url\":\"" + url + "\",\"name\":\"tetris.apk\"}");
        // on a mobile network the home asks first
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !service.get().getAllTasks().isEmpty());
        int taskId = service.get().getAllTasks().get(0).mTaskId;
        waitFor(() -> String.format("javascript:window.onCurrentSument.goGame('1','%s')", taskId)
                .equals(shadowOf(web.getWebView()).getLastLoadedUrl()));
    }
}
