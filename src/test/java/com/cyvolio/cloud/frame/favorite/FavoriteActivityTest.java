/*
 * Drives the favourites site index in Robolectric through its real launch path. A click on the big
 * search page's left title button records a start intent, and FavoriteActivity is built from that
 * intent. The test then checks the title and the web view's default address. It calls the page's
 * JavaScript bridge to open a site and checks the browser intent's address and origin extras.
 * Last, it confirms that the title bar's back button finishes the activity.
 */
package com.cyvolio.cloud.frame.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.search.BigSearchIndexActivity;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void sitesPageLoadsAndOpensAPickedSiteInTheBrowser() {
        StubServer.start();
        // the big search page's favourites button opens the site index
        BigSearchIndexActivity caller = Robolectric.buildActivity(BigSearchIndexActivity.class).setup().get();
        caller.findViewById(R.id.common_title_edit_sytle_left).performClick();
        // getNextStartedActivity pops the intent the click recorded, and FavoriteActivity is built
        // from it with whatever extras the caller set.
        Intent started = shadowOf(caller).getNextStartedActivity();
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class, started).setup().get();

        assertEquals(activity.getString(R.string.favorite_title),
                ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        ThunderWebView web = (ThunderWebView) activity.findViewById(R.id.thunder_web_view);
        assertEquals(FavoriteActivity.DEFAULT_URL, shadowOf(web.getWebView()).getLastLoadedUrl());

        // the page asks for a site: it opens in the in-app browser
        new JsInterface(web).openUrl("http://site.example/");
        // Idling the main looper runs whatever openUrl posted, so the browser's start intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://site.example/", browser.getStringExtra(WebLauncher.EXTRA_URL));
        // The browser is told through the serializable start-from extra that it was opened from
        // the favourites page.
        assertEquals(WebPage.favorite, browser.getSerializableExtra(WebLauncher.EXTRA_START_FROM));

        // The left title-bar button acts as back; a click finishes the activity, which isFinishing
        // reports without a lifecycle pass.
        activity.findViewById(R.id.titlebar_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
