/*
 * Checks that a bound CommonSearchNewStyleTitleBar gets hot words through the shared
 * SearchHintManager and SearchHintHelper singletons and passes them, one a turn, to a registered
 * SearchHintManager.SearchListener. forgetHotWords stops the helper and nulls both classes' static
 * instance fields, so the rotation starts fresh. The test calls it first; being public and static,
 * it can also be called from other test classes. The listener records initSucc, initError and each
 * hot word in order, and the test stops listening before asserting.
 */
package com.cyvolio.cloud.search;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchNewStyleTitleBar;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHintTest {

    /** A page's title bar started the process-wide hot-word rotation: it stops, and later tests find it unstarted. */
    public static void forgetHotWords() throws Exception {
        // Stopping comes first; otherwise clearing the fields would leave the old helper's
        // rotation running with no reference left to stop it.
        SearchHintHelper.getInstance().stop();
        for (Class<?> c : new Class<?>[] {SearchHintHelper.class, SearchHintManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Passing null as the target sets the static field. The next getInstance call is
            // expected to build a new instance.
            f.set(null, null);
        }
    }

    @Test
    public void theTitleBarShowsTheHotWordsInTurnAndTellsItsPage() throws Exception {
        forgetHotWords();
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonSearchNewStyleTitleBar bar = new CommonSearchNewStyleTitleBar(activity);
        final List<String> told = new ArrayList<String>();
        // The bar is bound before the listener is added, and the listener goes through the manager
        // rather than the bar.
        bar.bindSearchView();
        SearchHintManager.SearchListener page = new SearchHintManager.SearchListener() {
            public void download() { }
            public void delHistory(View view) { }
            public void clear(View view) { }
            public void searchShow(View view) { }
            public void searchQRCode(View view) { }
            public void openSearchLayout(View view) { }
            public void initSucc() { told.add("ready"); }
            public void initError() { told.add("error"); }
            public void getHotKeyWorks(String word) { told.add(word); }
            public void findHistory() { }
            public void findContactName(View view) { }
        };
        SearchHintManager.getInstance().addListener(page);
        // Three entries are expected: "ready" from initSucc, then two words. The test asserts only
        // those three.
        waitFor(() -> told.size() >= 3);
        bar.removeSearchListener(page);
        // the service's first hot words, in its order, one a turn
        assertEquals("ready", told.get(0));
        assertEquals("流浪地球", told.get(1));
        assertEquals("流浪猫的故事", told.get(2));
        // The keyword the bar shows must be one of the helper's words.
        assertTrue(SearchHintHelper.getInstance().words.contains(bar.getSearchKeyword()));
    }
}
