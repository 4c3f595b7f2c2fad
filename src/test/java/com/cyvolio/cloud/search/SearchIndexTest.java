/*
 * Drives the search screen under Robolectric against the stub server. One test goes from the
 * hot-word bubbles through typed suggestions to a launched result browser, then back to a history
 * that is cleared. Another checks that a blank query starts nothing and stores nothing, and the
 * last parses a suggestion reply directly. setUp starts the stub server and empties the shared
 * SearchHistory singleton before each test, so any history count asserted later comes only from
 * that test's own searches.
 */
package com.cyvolio.cloud.search;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;
import com.cyvolio.cloud.model.protocol.search.SearchConfigParser;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchIndexTest {

    @Before
    public void setUp() {
        StubServer.start();
        SearchHistory.getInstance().clear();
    }

    @Test
    public void showsHotWordsSuggestsAndSearchesIntoTheResultBrowser() throws Exception {
        SearchIndexActivity activity = Robolectric.buildActivity(SearchIndexActivity.class).setup().get();
        // The activity loads its data asynchronously, and the test treats hideView turning visible
        // as the sign that the hot-word pages are filled.
        await(() -> activity.hideView.getVisibility() == View.VISIBLE);
        // eight of the service's hot words are on the bubbles
        View page = activity.hotKeyView.getChildAt(0);
        // Hot words are spread over child pages of which only one is visible; the loop starts at
        // child 0 and stops on the first visible page.
        for (int i = 0; page.getVisibility() != View.VISIBLE; i++) {
            page = activity.hotKeyView.getChildAt(i);
        }
        TextView bubble = (TextView) page.findViewById(R.id.bubble1);
        HotKeyWord word = (HotKeyWord) bubble.getTag();
        assertTrue(activity.hotKeys.contains(word));
        // a word on two lines stands in line with its row's bubbles (it was pushed down and cut off)
        bubble.setText("流浪猫的故事流浪猫的故事");
        // Idling the main looper runs the layout pass, so getTop reflects the two-line text rather
        // than the old one-line layout.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bubble.getTop(), ((View) bubble.getParent()).findViewById(R.id.bubble2).getTop());

        // a tap on the box turns suggestions on
        activity.searchEdit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.searchEdit.requestFocus();
        activity.searchEdit.setText("流浪");
        ListView list = activity.suggestionList;
        // Suggestions come back from the stub server, so the test polls until the list has
        // switched to suggestionAdapter and it holds the two entries the stub returns for this
        // prefix.
        await(() -> list.getAdapter() == activity.suggestionAdapter && activity.suggestionAdapter.getCount() == 2);
        assertEquals("流浪地球", activity.suggestions.get(0).getKey());

        // Clicking row 0 searches for that suggestion, and the started intent is then read from
        // the shadow activity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cyvolio.cloud.web.SearchResultBrowserActivity", next.getComponent().getClassName());
        assertEquals("流浪地球", next.getStringExtra(WebLauncher.EXTRA_KEY));
        assertTrue(next.getStringExtra(WebLauncher.EXTRA_URL).startsWith("http://search.example/search?keyword="));

        // the emptied box shows the history, newest first, and its last row clears it
        activity.searchEdit.setText("");
        // The single search above leaves one history entry, and the clear row makes the count 2,
        // which is why the clear row sits at position 1.
        await(() -> list.getAdapter() == activity.historyAdapter && activity.historyAdapter.getCount() == 2);
        View clear = list.getAdapter().getView(1, null, list);
        assertEquals("清空搜索记录", ((TextView) clear.findViewById(R.id.search_history_text)).getText().toString());
        list.performItemClick(clear, 1, 1);
        // Once cleared, getItems yields null rather than an empty list, and both tests assert
        // null.
        assertEquals(null, SearchHistory.getInstance().getItems());
    }

    @Test
    public void anEmptySearchIsRefusedAndKeepsNoHistory() {
        SearchIndexActivity activity = Robolectric.buildActivity(SearchIndexActivity.class).setup().get();
        // The query holds only spaces, so it counts as empty; the test expects no started activity
        // and no history entry.
        activity.search("  ", false, "normal", -1);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(null, SearchHistory.getInstance().getItems());
    }

    /** Suggested words whose types the service left empty are still listed (the parse threw before). */
    @Test
    public void suggestionsWithoutTypesAreListed() throws Exception {
        // The reply joins two words with "!@!" and leaves word_types as an empty string, and the
        // parse must still yield one entry per word.
        Object words = new SearchConfigParser().parse(new JSONObject("{\"status\":0,\"words\":\"流浪地球!@!流浪猫的故事\","
                + "\"word_types\":\"\",\"third\":0,\"third_name\":\"\",\"third_icon\":\"\",\"url\":\"\"}"));
        assertEquals(2, ((java.util.List<?>) words).size());
    }
}
