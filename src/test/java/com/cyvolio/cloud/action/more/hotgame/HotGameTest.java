/*
 * Tests the hot-game WebView screen and the JavaScript bridge it registers under
 * DeviceHelperInterface.HELPER_INTERFACE_NAME. getMobileId must return JSON text carrying a
 * non-empty "sign", and copyTxt must put its argument on the system clipboard. Links under the
 * game site load in the same WebView, and links to any other site go to an outside activity as an
 * intent. A separate test builds the video app's bridge class of the same simple name straight
 * from the application context.
 */
package com.cyvolio.cloud.action.more.hotgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.cyvolio.cloud.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotGameTest {

    @Test
    public void loadsTheGamePageWithTheDeviceBridge() throws Exception {
        HotGameActivity activity = Robolectric.buildActivity(HotGameActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.hot_game_webview);
        // Only the prefix is checked, so whatever follows the page's path in the URL is not pinned
        // by this test.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://hotgame.example/mobile/mpg/"));

        // The bridge is looked up by its registered name on the WebView's shadow, so the test
        // calls the same object the page would call.
        DeviceHelperInterface bridge = (DeviceHelperInterface) shadowOf(web)
                .getJavascriptInterface(DeviceHelperInterface.HELPER_INTERFACE_NAME);
        Object id = bridge.getMobileId(); // the bridge hands a page text, not a Java object
        assertTrue(id instanceof String);
        // new JSONObject throws if the text is not JSON, and optString returns "" when "sign" is
        // missing, so this one assertion catches a missing signature as well as an empty one.
        assertFalse(new JSONObject((String) id).optString("sign").isEmpty());
        // The test expects true back, then reads the clipboard's first item to confirm that the
        // exact text arrived.
        assertTrue(bridge.copyTxt("礼包码1234"));
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("礼包码1234", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The video app's hot game page: its bridge hands the page the id and its signature as JSON text. */
    @Test
    public void theVideoHotGameBridgeHandsTheIdAsText() throws Exception {
        // The fully qualified name picks the video app's class over this package's class of the
        // same name; it is built with no activity and no WebView.
        Object id = new com.cyvolio.video.business.mine.recommed.util.DeviceHelperInterface(
                RuntimeEnvironment.getApplication()).getMobileId();
        assertTrue(id instanceof String);
        assertFalse(new JSONObject((String) id).optString("sign").isEmpty());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserNotInTheBridgedPage() {
        HotGameActivity activity = Robolectric.buildActivity(HotGameActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.hot_game_webview);
        // The client's shouldOverrideUrlLoading is called directly, as the WebView would call it
        // during navigation, and a URL under the game site is loaded in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://hotgame.example/mobile/mpg/game?id=7");
        assertEquals("http://hotgame.example/mobile/mpg/game?id=7", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://games.other.example/intro.html");
        // For a URL on another site, the last loaded URL stays on the game page; the activity
        // instead starts an intent whose data is that URL.
        assertEquals("http://hotgame.example/mobile/mpg/game?id=7", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://games.other.example/intro.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
