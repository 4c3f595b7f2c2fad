/*
 * Checks WebSugEngine against the suggestion words in BigSearchEndpoints: when two requests are
 * made back to back, only the answer for the later words reaches the listener.
 */
package com.cyvolio.cloud.browser;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;

import com.cyvolio.stub.BigSearchEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The browser's suggestions are the service's words for what was typed last. */
@RunWith(RobolectricTestRunner.class)
public class WebSugEngineTest {

    /** The suggestion service knows two words that start alike: 流浪地球 and 流浪猫. */
    public static void serveWords() {
        // Starts the server, clears its words and adds two entries, each with its own flags; a
        // test calls this before making requests.
        StubServer.start();
        BigSearchEndpoints.reset();
        BigSearchEndpoints.addWord("流浪地球", "video", true, "movie");
        BigSearchEndpoints.addWord("流浪猫", "video", false, null);
    }

    @Test
    public void onlyTheAnswerToTheLatestWordsIsPassedOn() {
        serveWords();
        final List<String> told = new ArrayList<String>();
        // Records each callback as words=suggestions, so the whole history can be compared in one
        // assertion.
        WebSugEngine.Listener listener = (words, suggestions) -> told.add(words + "=" + suggestions);
        WebSugEngine engine = WebSugEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.requestSuggestions("流浪", listener);
        // The second request goes out before the first has been answered.
        engine.requestSuggestions("地球", listener);
        waitFor(() -> !told.isEmpty());
        // A single entry means the answer for 流浪 was never passed on; the answer for 地球 holds only
        // 流浪地球.
        assertEquals(Arrays.asList("地球=[流浪地球]"), told);
    }
}
