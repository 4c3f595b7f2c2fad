/*
 * Opens the hot-recommendation screen and checks that its web view loaded the recommendation page
 * and set the title bar. It then calls the page's JavaScript bridge as the page's script would and
 * checks that the requested page opens in the detail browser activity with the given address and
 * title.
 */
package com.cyvolio.cloud.homepage.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.cloud.web.core.ThunderWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotRecommendTest {

    @Test
    public void showsTheRecommendationPageAndOpensWhatThePageAsksFor() {
        HotRecommendActivity activity = Robolectric.buildActivity(HotRecommendActivity.class).setup().get();
        // Idling the main looper runs work the screen posted during setup, so the web view's load
        // has happened before the last loaded address is read.
        shadowOf(Looper.getMainLooper()).idle();
        ThunderWebView view = (ThunderWebView) activity.findViewById(R.id.thunder_web_view);
        assertEquals("http://m.portal.example/v2/channel/hotresource_list.html",
                shadowOf(view.getWebView()).getLastLoadedUrl());
        assertEquals("热门推荐", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());

        // The bridge is looked up by the name it was registered under, so the test calls the same
        // object the page's script reaches.
        JsInterface bridge = (JsInterface) shadowOf(view.getWebView()).getJavascriptInterface(JsInterface.NAME);
        bridge.openPage("http://m.portal.example/detail/1.html", "影片详情", "recommend");
        // Idled again so anything openPage posted to the main looper has run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cyvolio.cloud.web.DetailPageBrowserActivity", next.getComponent().getClassName());
        assertEquals("http://m.portal.example/detail/1.html", next.getStringExtra(WebLauncher.EXTRA_URL));
        assertEquals("影片详情", next.getStringExtra(WebLauncher.EXTRA_TITLE));
    }
}
