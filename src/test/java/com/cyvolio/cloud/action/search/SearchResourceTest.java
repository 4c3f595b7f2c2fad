/*
 * Drives the search screens against stub endpoints, with a signed-in user and a download service
 * rule. Engines are chosen at SearchEngineManager through choose(), which reloads the
 * configuration and selects an engine by title using the current etag. open() starts
 * SearchResourceActivity and waits for its hot words, results() waits for a result list, and
 * searchAll() chains choose, open and a typed search for the 全网搜索 engine. Result lists start with
 * a site title row at position 0, so resource rows are clicked from position 1. tearDown destroys
 * the screen, selects BT搜索 again and registers the XlShare endpoints anew, so engine choices and
 * replaced routes do not carry into the next test.
 */
package com.cyvolio.cloud.action.search;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.SettingItemTest;
import com.cyvolio.cloud.action.resource.MyShareTest;
import com.cyvolio.cloud.action.vodplay.VodBtListActivity;
import com.cyvolio.cloud.action.vodplay.VodBtListTest;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo.SiteResouceInfo;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.VideoDownloadEndpoints;
import com.cyvolio.stub.XlShareEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab's search finds resources with the chosen engine and opens them. */
@RunWith(RobolectricTestRunner.class)
public class SearchResourceTest {

    /**
     * A 40-character hex info hash. It must come back as the started BT list's ac_bt_infohash and
     * at the start of its magnet address.
     */
    private static final String HASH = "0123456789ABCDEF0123456789ABCDEF01234567";
    /**
     * Set by open(). It stays null in tests that never open the search screen, which is why
     * tearDown checks it.
     */
    private ActivityController<SearchResourceActivity> screen;

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Before
    public void setUp() throws Exception {
        // Clears resources and search results that earlier tests added to the stub endpoints.
        XlShareEndpoints.reset();
        VideoDownloadEndpoints.clearSearchResults();
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        // choose() changes shared engine state, so the selection goes back to BT搜索, the engine
        // SearchEngineManagerTest finds selected after a reset.
        choose("BT搜索");
        // Registers the XlShare routes again, which undoes a route a test replaced, such as the
        // failing resource site.
        XlShareEndpoints.register();
    }

    /** Chooses the engine with this title at the engine manager. */
    private static void choose(String title) throws InterruptedException {
        // A one-slot holder that the main-looper handler writes and await polls. It is set back to
        // null before each selection, so only the new reply ends that wait.
        final SearchEngineListTotal[] all = new SearchEngineListTotal[1];
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                all[0] = msg.getData().getParcelable(SearchEngineListTotal.class.getName());
            }
        };
        SearchEngineManager.getInstance().loadConfig(h);
        await(() -> all[0] != null);
        // Every engine whose title matches is selected. With no match, nothing is selected and the
        // previous choice stays.
        for (AdviseEngine e : all[0].engineList) {
            if (e.title.equals(title)) {
                SearchEngineListTotal before = all[0];
                all[0] = null;
                // selectEngine is given the etag of the configuration just read, as addEngine and
                // removeEngine are in SearchEngineManagerTest.
                SearchEngineManager.getInstance().selectEngine(h, before.etag, e.url_pattern);
                await(() -> all[0] != null);
            }
        }
    }

    private SearchResourceActivity open() throws InterruptedException {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.cyvolio.cloud.action.search.SearchResourceActivity");
        screen = Robolectric.buildActivity(SearchResourceActivity.class, intent).setup();
        SearchResourceActivity a = screen.get();
        AdapterView<?> hot = a.findViewById(R.id.search_topic_body_gv);
        // the hot words show once the engines are in (初始化中... until then)
        await(() -> hot.isShown() && hot.getAdapter().getCount() > 0);
        return a;
    }

    /**
     * The wait needs more than one row because row 0 is the site's title. Checking visibility
     * alone would pass on a list that shows only the title.
     */
    private static ListView results(SearchResourceActivity a) throws InterruptedException {
        ListView list = a.findViewById(R.id.search_result_body_lv);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 1);
        return list;
    }

    /** Searches the word with the whole search (全网搜索) and waits for its results. */
    private ListView searchAll(String word) throws InterruptedException {
        // The engine is chosen before open(), so the new screen reads that selection as it starts.
        choose("全网搜索");
        SearchResourceActivity a = open();
        ((EditText) a.findViewById(R.id.search_resource_input_box_keyword_et)).setText(word);
        a.findViewById(R.id.search_resource_input_box_search_btn).performClick();
        return results(a);
    }

    @Test
    public void aHotWordSearchesTheBtSiteAndAMagnetOpensItsFiles() throws Exception {
        VideoDownloadEndpoints.addSearchResult("纪录片 海洋", HASH, 4096);
        SearchResourceActivity a = open();
        AdapterView<?> hot = a.findViewById(R.id.search_topic_body_gv);
        // 纪录片 is the first hot word, the same keyword SearchEngineManagerTest finds in
        // recommendKeywords.
        assertEquals("纪录片", hot.getAdapter().getItem(0));
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);

        ListView list = results(a);
        // Row 0 is the engine's title row and row 1 holds the stubbed magnet result.
        assertEquals("BT搜索", list.getAdapter().getItem(0));
        SiteResouceInfo found = (SiteResouceInfo) list.getAdapter().getItem(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent bt = shadowOf(a).getNextStartedActivity();
        assertEquals(VodBtListActivity.class.getName(), bt.getComponent().getClassName());
        assertEquals(HASH, bt.getStringExtra("ac_bt_infohash"));
        // The original address begins with the magnet link built from the hash; startsWith allows
        // anything appended after it.
        assertTrue(bt.getStringExtra("ac_bt_orin_url").startsWith("magnet:?xt=urn:btih:" + HASH));
        assertEquals(found.title, bt.getStringExtra("ac_bt_name"));
    }

    @Test
    public void theWholeSearchSuggestsWordsAndOpensAResultsDetailWhoseFilePlays() throws Exception {
        XlShareEndpoints.addResource("影视站", "r1", "纪录片 宇宙", "讲宇宙的纪录片",
                new String[] {"宇宙 第1集.mp4", "http://dl.example/universe1.mp4", "2048"});
        choose("全网搜索");
        SearchResourceActivity a = open();
        EditText box = a.findViewById(R.id.search_resource_input_box_keyword_et);
        box.setText("宇宙");
        ListView sense = a.findViewById(R.id.search_resource_sense_keyword_body_lv);
        // Suggestions arrive asynchronously after the text changes, so the test waits for the
        // suggestion adapter to fill.
        await(() -> sense.getAdapter().getCount() > 0);
        assertEquals("纪录片 宇宙", sense.getAdapter().getItem(0));

        a.findViewById(R.id.search_resource_input_box_search_btn).performClick();
        ListView list = results(a);
        assertEquals("影视站", list.getAdapter().getItem(0));
        // Position 1 is resource r1, under the 影视站 title row at 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("r1", detail.getStringExtra("resource_id"));

        SearchResultDetailActivity page = Robolectric.buildActivity(SearchResultDetailActivity.class, detail).setup().get();
        ListView files = page.findViewById(R.id.search_resource_detail_listview);
        // The detail screen sets its file list adapter only once its fetch has answered, so a
        // non-null adapter marks the detail as loaded.
        await(() -> files.getAdapter() != null);
        assertEquals("讲宇宙的纪录片", ((TextView) page.findViewById(R.id.moive_introduce)).getText().toString());
        assertEquals(1, files.getAdapter().getCount());
        page.findViewById(R.id.play_btn).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        // The class name is only checked for Player, so any player screen passes.
        assertTrue(player.getComponent().getClassName().contains("Player"));
    }

    /** Opened before the engine configuration was read (the start's read failed or is still on its way), the hot words show once the screen has read it. */
    @Test
    public void theHotWordsShowWhenTheConfigurationIsReadAfterTheScreenOpens() throws Exception {
        java.lang.reflect.Field instance = SearchEngineManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a new start whose read of the configuration failed
        // open() already waits for the hot words, so reaching the assert shows the screen read the
        // configuration itself after the manager was cleared.
        AdapterView<?> hot = open().findViewById(R.id.search_topic_body_gv);
        assertEquals("纪录片", hot.getAdapter().getItem(0));
    }

    /** A suggested word's row has no delete mark (a red dot that did nothing was on each row). */
    @Test
    public void aSuggestionsRowHasNoDeleteMark() throws Exception {
        XlShareEndpoints.addResource("影视站", "r5", "纪录片 火山", "", new String[] {"火山.mp4", "http://dl.example/volcano.mp4", "2048"});
        SearchResourceActivity a = open();
        ((EditText) a.findViewById(R.id.search_resource_input_box_keyword_et)).setText("火山");
        ListView sense = a.findViewById(R.id.search_resource_sense_keyword_body_lv);
        await(() -> sense.getAdapter().getCount() > 0);
        // The row is built with getView, so its delete mark is checked as the adapter creates it,
        // before any layout.
        assertEquals(View.GONE, sense.getAdapter().getView(0, null, sense).findViewById(R.id.dropdown_list_delete_item).getVisibility());
    }

    /** With no word typed the open suggestion box is empty and hides nothing: the hot words' heading shows. */
    @Test
    public void theEmptySuggestionBoxLeavesTheHotWordsHeadingShown() throws Exception {
        choose("全网搜索");
        SearchResourceActivity a = open();
        // Idling the main looper runs the pending layout, so the heights read below are measured
        // values.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_resource_panel_dropdownlist).getVisibility());
        // The dropdown panel counts as visible, yet the suggestion list's parent measures zero
        // height, so it takes no room from the hot words heading.
        assertEquals(0, ((View) a.findViewById(R.id.search_resource_sense_keyword_body_lv).getParent()).getHeight());
    }

    /** The results take the screen under the search box (an empty pager of the layout took it all, and they showed none). */
    @Test
    public void theResultsFillTheScreenUnderTheSearchBox() throws Exception {
        XlShareEndpoints.addResource("影视站", "r6", "纪录片 深海", "", new String[] {"深海.mp4", "http://dl.example/sea.mp4", "2048"});
        ListView list = searchAll("深海");
        shadowOf(Looper.getMainLooper()).idle();
        // Taller than half the root view counts as filling the space under the search box.
        assertTrue(list.getHeight() > list.getRootView().getHeight() / 2);
    }

    /** A result's title reads on the window (it was near-black on the dark window). */
    @Test
    public void aResultsTitleReadsOnTheWindow() throws Exception {
        XlShareEndpoints.addResource("影视站", "r7", "纪录片 冰川", "", new String[] {"冰川.mp4", "http://dl.example/ice.mp4", "2048"});
        ListView list = searchAll("冰川");
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_search_result_list_item_title_first);
        TypedValue window = new TypedValue();
        // The theme's colorBackground stands for the window color. resolveAttribute with
        // resolveRefs true leaves the color value in data.
        screen.get().getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
        assertEquals("纪录片 冰川", title.getText().toString());
        // The luminance of text and window must differ by more than 0.3. For example, white text
        // at 1.0 on a black window at 0.0 differs by 1.0.
        assertTrue(Math.abs(Color.luminance(title.getCurrentTextColor()) - Color.luminance(window.data)) > 0.3f);
    }

    /** A result's size reads as its detail gives it (1048576 bytes read 1.05 MB in the list, 大小：1MB on the detail). */
    @Test
    public void aResultsSizeReadsAsOnItsDetail() throws Exception {
        XlShareEndpoints.addResource("影视站", "r10", "纪录片 沙漠", "", new String[] {"沙漠.mp4", "http://dl.example/desert.mp4", "1048576"});
        ListView list = searchAll("沙漠");
        TextView size = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_search_result_list_item_file_size);
        // 1048576 bytes is 1024 × 1024. The search list shows the bare 1MB, while
        // SearchResource2ListActivity prefixes the same size with 大小：.
        assertEquals("1MB", size.getText().toString());
    }

    /** A second search shows only its own rows under its own site's name (the first's rows stayed on, and the first's site name was pinned over the new rows). */
    @Test
    public void aSecondSearchShowsOnlyItsOwnRows() throws Exception {
        XlShareEndpoints.addResource("雪山站", "r13", "纪录片 冰川", "", new String[] {"冰川.mp4", "http://dl.example/ice.mp4", "2048"});
        XlShareEndpoints.addResource("极地站", "r14", "冰川 航拍", "", new String[] {"航拍.mp4", "http://dl.example/air.mp4", "4096"});
        XlShareEndpoints.addResource("影视站", "r15", "纪录片 沙丘", "", new String[] {"沙丘.mp4", "http://dl.example/dune.mp4", "2048"});
        // The first search matches 冰川 at 雪山站 and at 极地站. That gives four rows: a title row and a
        // resource row for each site.
        ListView list = searchAll("冰川");
        ((EditText) screen.get().findViewById(R.id.search_resource_input_box_keyword_et)).setText("沙丘");
        screen.get().findViewById(R.id.search_resource_input_box_search_btn).performClick();
        // The wait ends once the count leaves 4, the first search's row count, which shows the
        // second answer has replaced it.
        await(() -> list.getAdapter().getCount() != 4);
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows for 沙丘: the 影视站 title row and r15, with nothing left over from the first
        // search.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("影视站", ((TextView) list.getChildAt(0)).getText().toString());
        // getTitle is the site title pinned above the list, and it must follow the new first row
        // rather than keep the first search's site.
        assertEquals("影视站", ((com.cyvolio.cloud.view.SearchResourceTitledListView) list).getTitle());
    }

    /** A sideways swipe over a site's title row offers nothing (it crashed: the title row is no resource). */
    @Test
    public void aSwipeOverASitesTitleRowOffersNothing() throws Exception {
        XlShareEndpoints.addResource("影视站", "r11", "纪录片 草原", "", new String[] {"草原.mp4", "http://dl.example/grass.mp4", "2048"});
        ListView list = searchAll("草原");
        // Position 0 is the site's title row, which has no resource behind it.
        MyShareTest.swipe(list, 0);
        // This passes both when no dialog was ever shown and when the latest dialog is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The results start right under the search box (a blank band, the video search's empty view, was above them). */
    @Test
    public void theResultsStartRightUnderTheSearchBox() throws Exception {
        XlShareEndpoints.addResource("影视站", "r8", "纪录片 雨林", "", new String[] {"雨林.mp4", "http://dl.example/rain.mp4", "2048"});
        ListView list = searchAll("雨林");
        shadowOf(Looper.getMainLooper()).idle();
        // getTop of 0 puts the list at the very top of its parent, with no view above it.
        assertEquals(0, list.getTop());
    }

    /** Signed out, a whole-search result's detail shows: it is no user's own data. */
    @Test
    public void signedOutAResultsDetailShows() throws Exception {
        // Signs out before anything is searched, after SignInRule has signed in.
        com.cyvolio.cloud.manager.UserManager.getInstance().logout(true);
        XlShareEndpoints.addResource("影视站", "r4", "纪录片 极光", "讲极光的纪录片",
                new String[] {"极光.mp4", "http://dl.example/aurora.mp4", "1024"});
        choose("全网搜索");
        SearchResourceActivity a = open();
        ((EditText) a.findViewById(R.id.search_resource_input_box_keyword_et)).setText("极光");
        a.findViewById(R.id.search_resource_input_box_search_btn).performClick();
        ListView list = results(a);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        SearchResultDetailActivity page = Robolectric.buildActivity(SearchResultDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TextView intro = page.findViewById(R.id.moive_introduce);
        // A toast also ends the wait, so a failed load ends it at once and the assert then reports
        // the empty introduction.
        await(() -> intro.length() > 0 || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("讲极光的纪录片", intro.getText().toString());
    }

    @Test
    public void aDirectHitOpensItsDetailWhoseButtonListsAllResults() throws Exception {
        XlShareEndpoints.addResource("影视站", "r2", "星空", "星空纪录片",
                new String[] {"星空.mp4", "http://dl.example/stars.mp4", "4096"});
        XlShareEndpoints.addResource("资源站", "r3", "星空 续集", "",
                new String[] {"星空2.mp4", "http://dl.example/stars2.mp4", "4096"});
        choose("全网搜索");
        SearchResourceActivity a = open();
        ((EditText) a.findViewById(R.id.search_resource_input_box_keyword_et)).setText("星空");
        a.findViewById(R.id.search_resource_input_box_search_btn).performClick();
        // results() is called only to wait. A direct hit starts the detail screen by itself, and
        // that intent is read next.
        results(a);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra("is_direct", false));

        SearchResultDetailActivity page = Robolectric.buildActivity(SearchResultDetailActivity.class, detail).setup().get();
        android.widget.Button all = page.findViewById(R.id.search_result_detail_all_results_btn);
        // The button counts two results: r2 at 影视站 and r3 at 资源站, both matching 星空.
        assertEquals("查看2个相关搜索结果", all.getText().toString());
        all.performClick();
        Intent listing = shadowOf(page).getNextStartedActivity();
        SearchAllResultActivity allPage = Robolectric.buildActivity(SearchAllResultActivity.class, listing).setup().get();
        ListView rows = allPage.findViewById(R.id.search_all_result_body_lv);
        // Four rows: a title row and a resource row for each of the two sites, so row 3 is 资源站's
        // r3.
        assertEquals(4, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        assertEquals("r3", shadowOf(allPage).getNextStartedActivity().getStringExtra("resource_id"));
    }

    /** An answer with no site lists nothing (it crashed while the listing opened). */
    @Test
    public void anAllResultsListingOfNoSiteOpensEmpty() {
        com.cyvolio.cloud.model.SearchRspData none = new com.cyvolio.cloud.model.SearchRspData();
        none.siteList = new java.util.ArrayList<>();
        // direct_data carries an answer whose site list is empty rather than null, and the listing
        // must open with no rows.
        Intent listing = new Intent().putExtra("direct_data", none).putExtra("keyword", "星空");
        SearchAllResultActivity allPage = Robolectric.buildActivity(SearchAllResultActivity.class, listing).setup().get();
        assertEquals(0, ((ListView) allPage.findViewById(R.id.search_all_result_body_lv)).getAdapter().getCount());
    }

    @Test
    public void aSitesListShowsItsResourcesAndOpensOnesDetail() {
        com.cyvolio.cloud.model.SearchRspData.SiteInfo site = new com.cyvolio.cloud.model.SearchRspData.SiteInfo();
        site.siteName = "影视站";
        SiteResouceInfo r = new SiteResouceInfo();
        r.resourceId = "r9";
        r.title = "山川";
        r.fileSize = "1048576";
        site.resourceList = new java.util.ArrayList<>(java.util.Collections.singletonList(r));
        Intent intent = new Intent().putExtra(com.cyvolio.cloud.model.SearchRspData.SiteInfo.class.getName(), site);
        SearchResource2ListActivity list = Robolectric.buildActivity(SearchResource2ListActivity.class, intent).setup().get();
        assertEquals("影视站", ((TextView) list.findViewById(R.id.search_resource_2list_top_bar_title_tv)).getText());
        ListView rows = list.findViewById(R.id.search_resource_2list_list_lv);
        View row = rows.getAdapter().getView(0, null, rows);
        // For 1048576 bytes this row reads 1MB after the 大小： prefix and a space.
        assertEquals("大小： 1MB", ((TextView) row.findViewById(R.id.tv_search_result_list_item_file_size)).getText());
        rows.performItemClick(row, 0, 0);
        assertEquals("r9", shadowOf(list).getNextStartedActivity().getStringExtra("resource_id"));
    }

    /** A response without keyword_sep_list whose resource has no file_size still lists its site and resource. */
    @Test
    public void aResponseWithoutKeywordsOrSizesStillListsItsSites() throws Exception {
        // Resource r1 has no file_size and r2 has 2048. The asserts show that r2 comes first in
        // resourceList and that the site's maxFileSize is 2048.
        com.cyvolio.cloud.model.SearchRspData data = com.cyvolio.cloud.model.SearchRspData.fromJson(new org.json.JSONObject(
                "{\"rtn_code\":0,\"site_list\":[{\"site_name\":\"影视站\",\"resource_list\":[{\"resource_id\":\"r1\",\"title\":\"山川\"},"
                        + "{\"resource_id\":\"r2\",\"title\":\"河流\",\"file_size\":\"2048\"}]}]}"));
        assertEquals(1, data.siteList.size());
        assertEquals("r2", data.siteList.get(0).resourceList.get(0).resourceId);
        assertEquals(2048, data.siteList.get(0).maxFileSize);
    }

    @Test
    public void anEngineWithRulesReadsTheRowsItsRulesName() throws Exception {
        VideoDownloadEndpoints.addSearchResult("公开课 化学", HASH, 4096);
        // 规则搜索 reads the stubbed results through its sniffer rules into title, torrentUrl and
        // sourceUrl, which the asserts check.
        choose("规则搜索");
        SearchResourceActivity a = open();
        ((EditText) a.findViewById(R.id.search_resource_input_box_keyword_et)).setText("化学");
        a.findViewById(R.id.search_resource_input_box_search_btn).performClick();
        SiteResouceInfo found = (SiteResouceInfo) results(a).getAdapter().getItem(1);
        assertEquals("公开课 化学", found.title);
        assertEquals(HASH, found.torrentUrl);
        assertTrue(found.sourceUrl.startsWith("magnet:?xt=urn:btih:" + HASH));
    }

    /** A rule whose middle head and tail are the same mark reads what lies between them (the page's rows were lost). */
    @Test
    public void aRuleWhoseMiddleMarksAreTheSameReadsWhatLiesBetween() throws Exception {
        // The single quotes are turned into double quotes to make valid JSON. The hash rule reads
        // the anchor's title attribute and keeps what lies between extract_middle_head and
        // extract_middle_tail, which are both |.
        com.cyvolio.video.business.search.sniffer.Sniffer sniffer = com.cyvolio.video.business.search.sniffer.Sniffer.parse(new org.json.JSONObject(
                ("{'sniffer_id':0,'select_row_opera_0':'select','select_row_para_0':'li','field_list_0':["
                        + "{'class_field_name':'url','extract_opera':'select','extract_para':'a','element_data_opera':'attr','element_data_para':'href'},"
                        + "{'class_field_name':'hash','extract_opera':'select','extract_para':'a','element_data_opera':'attr','element_data_para':'title',"
                        + "'order_middle':1,'extract_middle_head':'|','extract_middle_tail':'|'}]}").replace('\'', '"')));
        // The title attribute reads |HASH|, so the text between the two | marks is exactly HASH.
        String page = "<ul><li><a href=\"magnet:?xt=urn:btih:" + HASH + "\" title=\"|" + HASH + "|\">公开课</a></li></ul>";
        assertEquals(HASH, com.cyvolio.video.business.search.sniffer.SnifferParser.parseDocument(sniffer, page).get(0).hash);
    }

    /** The resource site's JSON (sniffer 2) lists its rows under the engine: a file's row plays, a magnet's opens its torrent. */
    @Test
    public void anEngineOfTheResourceSitesJsonListsItsRowsWhichPlayOrOpenTheirTorrent() throws Exception {
        // Two rows come from the resource site: an mp4 address, which should play, and a magnet
        // address, which should open the BT list.
        XlShareEndpoints.addSiteResource("纪录片 珊瑚", 1048576, "http://dl.example/coral.mp4", 0);
        XlShareEndpoints.addSiteResource("珊瑚 合集", 4096, "magnet:?xt=urn:btih:" + HASH + "&dn=coral", 0);
        choose("资源搜索");
        SearchResourceActivity a = open();
        ((EditText) a.findViewById(R.id.search_resource_input_box_keyword_et)).setText("珊瑚");
        a.findViewById(R.id.search_resource_input_box_search_btn).performClick();
        ListView list = results(a);
        assertEquals("资源搜索", list.getAdapter().getItem(0));
        // Row 1 is the mp4. It starts an activity whose class name contains Player.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().contains("Player"));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Row 2 is the magnet, and its hash reaches the BT list as ac_bt_infohash.
        assertEquals(HASH, shadowOf(a).getNextStartedActivity().getStringExtra("ac_bt_infohash"));
    }

    /**
     * Waits until the latest dialog is a CustomDialog that is showing, then returns it.
     */
    private static com.cyvolio.cloud.view.CustomDialog failure() throws InterruptedException {
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyvolio.cloud.view.CustomDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return (com.cyvolio.cloud.view.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    @Test
    public void anEngineWhoseSiteFailsShowsTheErrorAndRetriesTheSameSearch() throws Exception {
        // the resource site is down (tearDown answers it anew)
        com.cyvolio.stub.StubServer.route("res.search.example", 80, "/find", r -> com.cyvolio.stub.StubServer.Response.text(503, "down"));
        // Every request to that host's /find now gets a 503, so each search with 资源搜索 fails.
        choose("资源搜索");
        SearchResourceActivity a = open();
        ((EditText) a.findViewById(R.id.search_resource_input_box_keyword_et)).setText("海洋");
        a.findViewById(R.id.search_resource_input_box_search_btn).performClick();
        com.cyvolio.cloud.view.CustomDialog first = failure();
        assertEquals("拉取数据失败", first.getTitleText().toString());
        find(first.getWindow().getDecorView(), "重试").performClick();
        // The wait needs a dialog other than the first one, so the failure checked next belongs to
        // the retried search.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != first
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyvolio.cloud.view.CustomDialog);
        com.cyvolio.cloud.view.CustomDialog second = failure();
        assertTrue(second != first);
        // After the retried search also fails, the result list stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.search_result_body_lv).getVisibility());
        // Cancelling closes the second dialog, so it is not still showing in the next test.
        second.cancel();
    }

    /** A result's introduction (简介) reads on its page (it was near-black on the dark window). */
    @Test
    public void aResultsIntroductionReads() throws Exception {
        ActivityController<SearchResultDetailActivity> detail = openDocumentary("r9", "极光", "http://dl.example/aurora.mp4");
        SearchResultDetailActivity page = detail.get();
        page.findViewById(R.id.layout_des).performClick();
        TextView intro = page.findViewById(R.id.moive_introduce);
        // contentEquals compares directly with the CharSequence. The introduction arrives after
        // the detail's asynchronous load, hence the wait.
        await(() -> "讲极光的纪录片".contentEquals(intro.getText()));
        TypedValue window = new TypedValue();
        page.getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
        android.graphics.drawable.Drawable back = ((View) intro.getParent()).getBackground();
        // If the text's parent has a plain ColorDrawable, that color is what lies behind the text;
        // otherwise the theme's window color is used.
        int behind = back instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) back).getColor() : window.data;
        assertTrue(Math.abs(Color.luminance(intro.getCurrentTextColor()) - Color.luminance(behind)) > 0.3f);
        detail.pause().stop().destroy();
    }

    /** Keeps a documentary about the word (introduced as 讲…的纪录片), searches the word and opens its result's detail. */
    private ActivityController<SearchResultDetailActivity> openDocumentary(String id, String word, String address) throws Exception {
        // For the word 极光 this stores the title 纪录片 极光 and the introduction 讲极光的纪录片, so searching
        // the word finds it.
        XlShareEndpoints.addResource("影视站", id, "纪录片 " + word, "讲" + word + "的纪录片", new String[] {word + ".mp4", address, "2048"});
        ListView list = searchAll(word);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The controller is returned after setup and left running, and each caller destroys it
        // when done.
        return Robolectric.buildActivity(SearchResultDetailActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
    }

    /** A result's 主演/类型/年份 lines read on the header behind them (they were grey on its teal). */
    @Test
    public void aResultsLabelsReadOnItsHeader() throws Exception {
        ActivityController<SearchResultDetailActivity> detail = openDocumentary("r8", "冰川", "http://dl.example/glacier.mp4");
        android.graphics.Bitmap header = ((android.graphics.drawable.BitmapDrawable) detail.get().findViewById(R.id.bg_layout).getBackground()).getBitmap();
        // The center pixel of the header bitmap stands for the color behind the labels.
        int behind = header.getPixel(header.getWidth() / 2, header.getHeight() / 2);
        for (int id : new int[] {R.id.movie_actor, R.id.movie_type, R.id.movie_year}) {
            int text = ((TextView) detail.get().findViewById(id)).getCurrentTextColor();
            assertTrue(readsOn(text, behind));
        }
        detail.pause().stop().destroy();
    }

    /** A site result (no address) reads 无效的下载地址 on a swipe's 下载 and makes no task (it made one of the address "null"). */
    @Test
    public void aSiteResultWithNoAddressMakesNoTask() throws Exception {
        XlShareEndpoints.addResource("影视站", "r12", "纪录片 湖泊", "", new String[] {"湖泊.mp4", "http://dl.example/lake.mp4", "2048"});
        ListView list = searchAll("湖泊");
        MyShareTest.swipe(list, 1);
        // Picks the option at position 1 in the list inside the swipe's dialog, then clicks 下载 in
        // the dialog that is latest after that.
        shadowOf(VodBtListTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(1);
        assertTrue(SettingItemTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无效的下载地址", ShadowToast.getTextOfLatestToast());
        // The invalid address must stop before the download service, so the rule's service holds
        // no task.
        assertTrue(service.get().getAllTasks().isEmpty());
    }
}
