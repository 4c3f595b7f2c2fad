/*
 * Exercises BigSearchIndexActivity's search flows: hot words, typed suggestions, the ranking tab's
 * web bridge, hot sites, launching from the home page, and blank or cleared searches. Before every
 * test, setUp starts StubServer, reseeds BigSearchEndpoints with three words and one third-party
 * site, and clears SearchHistory so remembered words do not leak between tests. Results are read
 * from the URL last loaded into the activity's web view, through the loaded helper, and from
 * Intents that Robolectric records instead of launching. Lists filled asynchronously are polled
 * with waitFor, and the main looper is idled where work is posted to it.
 */
package com.cyvolio.cloud.search;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.novel.ConfirmDialog;
import com.cyvolio.cloud.search.util.FitScreenWidthView;
import com.cyvolio.cloud.search.util.SiteManager;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.stub.BigSearchEndpoints;
import com.cyvolio.stub.HotSiteEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode gives real text metrics and layout, which the check that the typed line
 * fits inside the search box depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BigSearchIndexTest {

    @Before
    public void setUp() {
        StubServer.start();
        BigSearchEndpoints.reset();
        // Two of the three words share the prefix 流浪, so typing it yields two word suggestions.
        // The third argument is true for the words the tests treat as hot.
        BigSearchEndpoints.addWord("流浪地球", "video", true, "movie");
        BigSearchEndpoints.addWord("流浪者之歌", "book", false, null);
        BigSearchEndpoints.addWord("狂飙", "video", true, "teleplay");
        // A search on this site is expected to use this prefix followed by the percent-encoded
        // typed words.
        BigSearchEndpoints.addThirdSite("种子站", "http://bt.site.example/s?q=");
        // Leftover history would change which item is at index 0 and break the trash test's
        // visibility wait.
        SearchHistory.getInstance().clear();
    }

    /**
     * Robolectric's WebView shadow records each loadUrl, so this returns the URL most recently
     * loaded into the activity's embedded WebView.
     */
    private static String loaded(BigSearchIndexActivity activity) {
        return shadowOf(activity.mWebView.getWebView()).getLastLoadedUrl();
    }

    /** Hot words come from the hot-word service; a tapped one is searched and remembered; typed words get suggestions. */
    @Test
    public void hotWordsAndSuggestionsLeadToTheResultPage() {
        BigSearchIndexActivity activity = Robolectric.buildActivity(BigSearchIndexActivity.class).setup().get();
        FitScreenWidthView words = (FitScreenWidthView) activity.findViewById(R.id.search_tab_flow_layout);
        // Only the two words seeded with true are expected in the flow layout, so the wait is for
        // a child count of 2.
        waitFor(() -> words.getChildCount() == 2);
        TextView first = (TextView) words.getChildAt(0);
        assertEquals("流浪地球", first.getText().toString());

        first.performClick();
        assertEquals(View.VISIBLE, activity.mWebView.getVisibility());
        // The keyword parameter is the UTF-8 percent-encoded form of the tapped word; startsWith
        // allows further parameters after it.
        assertTrue(loaded(activity).startsWith("http://search.example/search?keyword=%E6%B5%81%E6%B5%AA%E5%9C%B0%E7%90%83"));
        // The searched word becomes the newest SearchHistory item, at index 0.
        assertEquals("流浪地球", SearchHistory.getInstance().getItems().get(0).text);

        activity.setSearching(true);
        activity.mTitleBar.searchEdit.setText("流浪");
        // the typed word and the hint read dark on the white box (the theme's near-white text could not be read)
        assertTrue(Color.luminance(activity.mTitleBar.searchEdit.getCurrentTextColor()) < 0.5f);
        assertTrue(Color.luminance(activity.mTitleBar.searchEdit.getCurrentHintTextColor()) < 0.5f);
        // and the word's line fits in the box (the field's own padding cut it)
        shadowOf(Looper.getMainLooper()).idle();
        TextView edit = activity.mTitleBar.searchEdit;
        // The text's height plus its total top and bottom padding must fit in the view. For
        // example, a 40 px line with 8 px of padding on each side needs at least 56 px.
        assertTrue(edit.getLayout().getHeight() + edit.getTotalPaddingTop() + edit.getTotalPaddingBottom() <= edit.getHeight());
        ListView list = (ListView) activity.findViewById(R.id.big_search_relative);
        // the two words holding it, then "search in ..." for the typed words
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Index 1 holds the word seeded with false, the one seeded with true being listed first;
        // its kind book is shown in the row's type label as 图书.
        assertEquals("流浪者之歌", activity.mSuggestions.get(1).getKeyword());
        assertEquals("图书", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.rec_list_type)).getText().toString());
        // the other site to search on offers the typed words there
        assertEquals("全网搜索 “流浪”", activity.mBtnGoTobrowserTwo.getText().toString());
        // The button starts another activity whose EXTRA_URL is the site's prefix plus the encoded
        // typed words.
        activity.mBtnGoTobrowserTwo.performClick();
        assertEquals("http://bt.site.example/s?q=%E6%B5%81%E6%B5%AA",
                shadowOf(activity).getNextStartedActivity().getStringExtra(WebLauncher.EXTRA_URL));
        // Tapping row 1 searches that suggestion, and the loaded URL must carry word_type=3.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(loaded(activity).contains("&word_type=3&"));
    }

    /** A hot suggestion is listed first; a tapped row searches the word it shows. */
    @Test
    public void aTappedSuggestionSearchesTheWordItShows() {
        // The seeding order is reversed here, so row 0 showing 流浪地球 shows the hot word is moved up
        // rather than kept in insertion order.
        BigSearchEndpoints.reset();
        BigSearchEndpoints.addWord("流浪者之歌", "book", false, null);
        BigSearchEndpoints.addWord("流浪地球", "video", true, "movie");
        BigSearchIndexActivity activity = Robolectric.buildActivity(BigSearchIndexActivity.class).setup().get();
        activity.setSearching(true);
        activity.mTitleBar.searchEdit.setText("流浪");
        ListView list = (ListView) activity.findViewById(R.id.big_search_relative);
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("流浪地球", ((TextView) row.findViewById(R.id.rec_list_item)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertTrue(loaded(activity).startsWith("http://search.example/search?keyword=%E6%B5%81%E6%B5%AA%E5%9C%B0%E7%90%83"));
    }

    /** The ranking tab shows a ranking page per kind; a word the page hands over through its bridge is searched. */
    @Test
    public void aWordOfARankingPageIsSearched() {
        BigSearchIndexActivity activity = Robolectric.buildActivity(BigSearchIndexActivity.class).setup().get();
        // Clicking tv_search_tab_history selects ViewPager page 1 and marks the tab selected.
        activity.findViewById(R.id.tv_search_tab_history).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.search_tab_viewPagerCompat)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.tv_search_tab_history).isSelected());
        // Idling lets the page's posted load run before its WebView's last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        ThunderWebView page = (ThunderWebView) activity.findViewById(R.id.big_search_content_webview);
        assertEquals("http://m.assistant.example/v2/search/hotkey.html?tab=movie", shadowOf(page.getWebView()).getLastLoadedUrl());

        // The object that the page registered under JsInterface.NAME is taken from the shadow and
        // called directly, as the page's script would call it.
        JsInterface bridge = (JsInterface) shadowOf(page.getWebView()).getJavascriptInterface(JsInterface.NAME);
        bridge.search("狂飙");
        // The looper is idled before checking because the bridge's search is expected to reach the
        // activity through the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded(activity).startsWith("http://search.example/search?keyword=%E7%8B%82%E9%A3%99"));
    }

    /** The hot-site tab lists the user's sites; a long press starts the delete mode and the picked site is deleted on the phone. */
    @Test
    public void aHotSiteIsPickedAndDeleted() {
        HotSiteEndpoints.reset();
        // Sites are keyed by the phone's peer id, so both sites belong to this device.
        String peer = DeviceInfo.getPeerId();
        HotSiteEndpoints.addSite(peer, "http://movies.example/", "电影站", 9);
        HotSiteEndpoints.addSite(peer, "http://series.example/", "剧集站", 5);
        BigSearchIndexActivity activity = Robolectric.buildActivity(BigSearchIndexActivity.class).setup().get();
        activity.findViewById(R.id.tv_search_tab_hotsite).performClick();
        ListView sites = (ListView) activity.findViewById(R.id.search_tab_search_history_listview);
        waitFor(() -> sites.getAdapter() != null && sites.getAdapter().getCount() == 2);

        View row = sites.getAdapter().getView(0, null, sites);
        assertTrue(row.performLongClick());
        // The long press moves mMode to 2, and after the deletion it is back to 1.
        assertEquals(2, activity.mMode);
        assertEquals("已选择1项", ((TextView) activity.findViewById(R.id.editbar_count)).getText().toString());
        activity.findViewById(R.id.layout_download_list_delete_bottom).performClick();
        // Confirming with the dialog's right button deletes the picked row 0, 电影站, leaving
        // SiteManager with only the series site.
        activity.mDeleteDlg.getRightButton().performClick();
        assertEquals(1, sites.getAdapter().getCount());
        assertEquals(1, activity.mMode);
        assertEquals("http://series.example/", SiteManager.getInstance().getAll().get(0).url);
        assertEquals(1, SiteManager.getInstance().getAll().size());
    }

    /** A tapped hot site opens the browser, which knows the page came from the site list. */
    @Test
    public void aTappedHotSiteOpensFromTheSiteList() {
        HotSiteEndpoints.reset();
        HotSiteEndpoints.addSite(DeviceInfo.getPeerId(), "http://movies.example/", "电影站", 9);
        BigSearchIndexActivity activity = Robolectric.buildActivity(BigSearchIndexActivity.class).setup().get();
        activity.findViewById(R.id.tv_search_tab_hotsite).performClick();
        ListView sites = (ListView) activity.findViewById(R.id.search_tab_search_history_listview);
        waitFor(() -> sites.getAdapter() != null && sites.getAdapter().getCount() == 1);
        sites.getAdapter().getView(0, null, sites).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://movies.example/", browser.getStringExtra(WebLauncher.EXTRA_URL));
        // EXTRA_START_FROM carries WebPage.recommend_website as a serializable extra, telling the
        // browser where the page came from.
        assertEquals(WebPage.recommend_website, browser.getSerializableExtra(WebLauncher.EXTRA_START_FROM));
    }

    /** From the home page's hot word: its result page opens at once, and Back leaves the search. */
    @Test
    public void aHomeHotWordOpensItsResultPage() {
        Bundle extras = new Bundle();
        extras.putString("from_key", "homepage");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithKeyword is given the home activity and extras whose from_key is homepage; the
        // Intent it starts is replayed to build the search activity.
        BigSearchIndexActivity.startWithKeyword(home, "狂飙", extras);
        Intent intent = shadowOf(home).getNextStartedActivity();
        BigSearchIndexActivity activity = Robolectric.buildActivity(BigSearchIndexActivity.class, intent).setup().get();
        // Opened this way, the first load is the portal result page with source=hotkey and the
        // encoded word, not the search.example result.
        assertEquals("http://m.search-portal.example/v2/search/result_v2.html?source=hotkey&key=%E7%8B%82%E9%A3%99", loaded(activity));
        // A single Back press finishes the activity instead of returning to the index page, and
        // mIsEditMode stays false.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(activity.mIsEditMode);
    }

    /** A blank search is refused with a notice; the history words of the hot tab are cleared after the question. */
    @Test
    public void blankWordsAreRefusedAndTheHistoryIsCleared() {
        // One remembered word is what makes the history block visible, and the wait covers its
        // asynchronous load.
        SearchHistory.getInstance().insert("狂飙", 1, -1);
        BigSearchIndexActivity activity = Robolectric.buildActivity(BigSearchIndexActivity.class).setup().get();
        View history = activity.findViewById(R.id.search_tab_rl_search_history);
        waitFor(() -> history.getVisibility() == View.VISIBLE);

        // Two spaces count as blank: a notice toast is shown and the web view stays GONE.
        activity.doSearch("  ", false, "normal", -1);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.mWebView.getVisibility());

        // The trash icon asks first. After confirming, getItems() returns null rather than an
        // empty list.
        activity.findViewById(R.id.search_tab_iv_trash_icon).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getRightButton().performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(null, SearchHistory.getInstance().getItems());
    }
}
