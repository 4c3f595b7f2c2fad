/*
 * Checks the two ad screens. Each is built from an intent with a title extra, shows that title in
 * its title bar, and finishes when the left title button is clicked. ActivityAdNet also reads a
 * url_or_whichactivity extra, whose value its web view requests; ActivityAdA shows fixed text.
 */
package com.cyvolio.cloud.frame.funplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.web.core.ThunderWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad pages open with their title; the web ad loads its address; back closes them. */
@RunWith(RobolectricTestRunner.class)
public class AdPagesTest {

    @Test
    public void theWebAdLoadsItsPageAndBackCloses() {
        // The url_or_whichactivity extra carries the page address here, and the web view's request
        // address must equal it unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAdNet.class)
                .putExtra("title", "活动").putExtra("url_or_whichactivity", "http://ad.m.service.example/page/1.html");
        ActivityAdNet page = Robolectric.buildActivity(ActivityAdNet.class, intent).setup().get();
        assertEquals("活动", ((TextView) page.findViewById(R.id.titlebar_title)).getText().toString());
        ThunderWebView web = (ThunderWebView) page.findViewById(R.id.benefit_promotion_browser_webview);
        // The address is read from the ThunderWebView's own request URL rather than the shadow's
        // last loaded address.
        assertEquals("http://ad.m.service.example/page/1.html", web.getRequestUrl());

        page.findViewById(R.id.titlebar_left).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theLocalAdShowsAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAdA.class).putExtra("title", "推荐");
        ActivityAdA page = Robolectric.buildActivity(ActivityAdA.class, intent).setup().get();
        assertEquals("推荐", ((TextView) page.findViewById(R.id.titlebar_title)).getText().toString());
        // The local ad has no address; its body is the fixed text "ADA".
        assertEquals("ADA", ((TextView) page.findViewById(R.id.ada_txt)).getText().toString());

        // Both ad screens share the same left-button back behaviour.
        page.findViewById(R.id.titlebar_left).performClick();
        assertTrue(page.isFinishing());
    }
}
