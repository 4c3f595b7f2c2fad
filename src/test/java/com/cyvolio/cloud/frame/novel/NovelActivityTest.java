/*
 * Starts NovelActivity through startWithTitle from a bare activity and builds the activity from
 * the intent that was started. It checks that the title bar shows the given title. It also checks
 * that the web view loads the novel address ending in category= plus the given category key.
 */
package com.cyvolio.cloud.frame.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.web.core.ThunderWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NovelActivityTest {

    @Test
    public void categoryPageOpensUnderItsTitle() {
        // A bare platform Activity serves as caller, so only the intent built by startWithTitle is
        // under test.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NovelActivity.startWithTitle(caller, "wuxia", "Martial arts");
        Intent started = shadowOf(caller).getNextStartedActivity();
        NovelActivity activity = Robolectric.buildActivity(NovelActivity.class, started).setup().get();

        assertEquals("Martial arts", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        ThunderWebView web = (ThunderWebView) activity.findViewById(R.id.novel_webview);
        String loaded = shadowOf(web.getWebView()).getLastLoadedUrl();
        // Only the two ends of the address are checked, so any parameters between NOVEL_URL and
        // category=wuxia pass; the failure message shows the loaded address.
        assertTrue(loaded, loaded.startsWith(NovelFragment.NOVEL_URL) && loaded.endsWith("category=wuxia"));
    }
}
