/*
 * Robolectric tests for the search-result browser. The first test launches it through
 * WebLauncher.launch and checks the loaded URL and keyword. It then checks that an ed2k link given
 * to its WebViewClient becomes a task of the rule's download service after confirmation. Finally
 * it checks that a new search starts another result browser and is put first in SearchHistory. The
 * second test checks that the suggestion panel is hidden for a word with no suggestions. setUp
 * clears SearchHistory so its first item is the word searched here.
 */
package com.cyvolio.cloud.web;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.search.SearchHistory;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.web.core.ThunderWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchResultBrowserTest {
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Before
    public void setUp() {
        SearchHistory.getInstance().clear();
    }

    @Test
    public void showsTheResultsDownloadsALinkOfThePageAndSearchesAgain() {
        String url = "http://search.example/search?keyword=%E6%B5%81%E6%B5%AA";
        WebLauncher.launch(RuntimeEnvironment.getApplication(), url, "流浪", "normal");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchResultBrowserActivity activity = Robolectric.buildActivity(SearchResultBrowserActivity.class, intent).setup().get();
        ThunderWebView view = (ThunderWebView) activity.findViewById(R.id.search_browser);
        assertEquals(url, shadowOf(view.getWebView()).getLastLoadedUrl());
        assertEquals("流浪", activity.mSearchInput.getText().toString());

        // an ed2k link on the page becomes a download task
        shadowOf(view.getWebView()).getWebViewClient().shouldOverrideUrlLoading(view.getWebView(),
                "ed2k://|file|wandering.mp4|1000|0123456789ABCDEF0123456789ABCDEF|/");
        // on a mobile network the download is confirmed first
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The task's file name must come from the ed2k link's file field.
        waitFor(() -> !service.get().getAllTasks().isEmpty());
        assertEquals("wandering.mp4", service.get().getAllTasks().get(0).mFileName);

        activity.mSearchInput.setText("让子弹飞");
        activity.mSearchButton.performClick();
        // The new search starts a fresh result activity with the word in EXTRA_KEY and records it
        // at the head of SearchHistory.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("让子弹飞", next.getStringExtra(WebLauncher.EXTRA_KEY));
        assertEquals("让子弹飞", SearchHistory.getInstance().getItems().get(0).text);
    }

    /** A word that has no suggestions hides the suggestion panel instead of leaving it empty over the page. */
    @Test
    public void aWordWithoutSuggestionsHidesTheSuggestionPanel() {
        SearchResultBrowserActivity activity = Robolectric.buildActivity(SearchResultBrowserActivity.class).setup().get();
        activity.markSearchPending(); // as a tap on the input does
        activity.mSearchInput.setText("流浪");
        // A word with suggestions shows the panel first, so hiding it afterwards is a real change
        // of state.
        waitFor(() -> activity.mSuggestLayout.getVisibility() == View.VISIBLE);
        activity.mSearchInput.setText("无此片名");
        // Once the suggestion list is empty the panel must be GONE, not visible with no rows.
        waitFor(() -> activity.mSuggestItems.isEmpty());
        assertEquals(View.GONE, activity.mSuggestLayout.getVisibility());
    }
}
