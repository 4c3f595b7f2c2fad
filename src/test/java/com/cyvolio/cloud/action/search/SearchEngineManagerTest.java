/*
 * Exercises SearchEngineManager through its handler replies, and AdviseEngine through its JSON
 * parsing. Each manager call posts a Message to the main-looper handler, which stores a copy;
 * next() waits for a new one and returns the latest. The first test walks loadConfig, addEngine
 * and removeEngine, passing etags. An etag already used for a change is answered with
 * ERROR_EXPIRED, and removing a pattern that is already gone is answered with ERROR_NOT_FOUND. The
 * second test parses sniff rules, deep-copies an engine, and shows that unusable sniffer rules
 * yield null.
 */
package com.cyvolio.cloud.action.search;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.XlShareEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineManagerTest {

    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) keeps a copy because the looper recycles the original after
            // handleMessage returns, which clears its what, arg1 and data.
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        StubServer.start();
        XlShareEndpoints.reset();
    }

    /**
     * The size is taken before waiting, so only a reply that arrives after the call ends the wait.
     * The last reply is returned, which skips any earlier reply that came at the same time.
     */
    private Message next() {
        int before = replies.size();
        waitFor(() -> replies.size() != before);
        return replies.get(replies.size() - 1);
    }

    private static SearchEngineListTotal total(Message msg) {
        return msg.getData().getParcelable(SearchEngineListTotal.class.getName());
    }

    @Test
    public void configuredEnginesCustomEnginesAndTheChosenOne() {
        SearchEngineManager mgr = SearchEngineManager.getInstance();
        mgr.loadConfig(handler);
        Message config = next();
        assertEquals(SearchEngineManager.MSG_CONFIG, config.what);
        assertEquals(0, config.arg1);
        SearchEngineListTotal list = total(config);
        assertEquals("BT搜索", list.getSelectedEngine().title);
        // loadConfig also fills recommendKeywords, which the search screen's hot words rely on.
        assertTrue(mgr.recommendKeywords.keywordList.contains("纪录片"));

        mgr.addEngine(handler, list.etag, "http://my.site.example/search?k=1");
        Message added = next();
        assertEquals(SearchEngineManager.MSG_ADD, added.what);
        assertEquals(0, added.arg1);
        SearchEngineListTotal after = total(added);
        assertTrue(after.getSelectedEngine().isCustom());

        // list.etag dates from before the first add, so this second add is stale and is refused
        // with ERROR_EXPIRED.
        mgr.addEngine(handler, list.etag, "http://other.site.example/");
        assertEquals(SearchEngineManager.ERROR_EXPIRED, next().arg1);

        String own = after.getSelectedEngine().url_pattern;
        mgr.removeEngine(handler, after.etag, own);
        Message removed = next();
        assertEquals(0, removed.arg1);
        assertEquals("BT搜索", total(removed).getSelectedEngine().title);
        // total(removed).etag is current, so this failure comes from the pattern already being
        // removed, not from the etag.
        mgr.removeEngine(handler, total(removed).etag, own);
        assertEquals(SearchEngineManager.ERROR_NOT_FOUND, next().arg1);
    }

    @Test
    public void anEnginesSniffRulesAreReadAndCopiedAndUnknownRulesDropIt() throws Exception {
        JSONObject rules = new JSONObject().put("sniffer_id", 0).put("select_row_opera_0", "select")
                .put("select_row_para_0", "ul li").put("field_list_0", new JSONArray().put(new JSONObject()
                        .put("class_field_name", "title").put("extract_opera", "select").put("extract_para", "a")));
        AdviseEngine engine = AdviseEngine.newInstance(new JSONObject().put("title", "bt").put("sniffer", rules));
        AdviseEngine copy = AdviseEngine.cloneMirror(engine);
        assertEquals("ul li", copy.sniffer.selectRowPara);
        assertEquals("title", copy.sniffer.fieldList.get(0).classFieldName);
        // assertNotSame shows that cloneMirror copies each field rule object, not only the list
        // that holds them.
        assertNotSame(engine.sniffer.fieldList.get(0), copy.sniffer.fieldList.get(0));
        // A sniffer_id of 7 makes newInstance return null. So does a sniffer_id of 0 with no row
        // or field rules, instead of giving an engine without usable rules.
        assertNull(AdviseEngine.newInstance(new JSONObject().put("sniffer", new JSONObject().put("sniffer_id", 7))));
        assertNull(AdviseEngine.newInstance(new JSONObject().put("sniffer", new JSONObject().put("sniffer_id", 0))));
    }
}
