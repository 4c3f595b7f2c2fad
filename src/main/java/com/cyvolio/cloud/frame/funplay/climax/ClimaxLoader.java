/*
 * Builds GET requests whose JSON parsers turn the tab list or a page of clips into model objects.
 * Each request is handed to send, which attaches a callback that posts to the handler given at
 * construction, then queues this object. A response with code 0 and a parsed result posts that
 * result under the request's message code. Any other code or a null result posts MSG_FAILED.
 */
package com.cyvolio.cloud.frame.funplay.climax;

import android.os.Handler;

import com.cyvolio.cloud.model.protocol.funplay.ClimaxItem;
import com.cyvolio.cloud.model.protocol.funplay.ClimaxPage;
import com.cyvolio.cloud.model.protocol.funplay.ClimaxTab;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the climax tabs and the pages of a tab from the fun-play server. The answer goes to the
 * handler: {@link #MSG_TABS} with the list of {@link ClimaxTab}, {@link #MSG_PAGE} with a
 * {@link ClimaxPage} (arg1 1 for a first page), or {@link #MSG_FAILED} with the error in arg1.
 */
public final class ClimaxLoader extends BaseRequest {
    public static final String TABS_URL = "http://m.funplay.example/climax/tabs";

    public static final int MSG_TABS = 1;
    public static final int MSG_PAGE = 2;
    public static final int MSG_FAILED = 3;

    public ClimaxLoader(Handler handler) {
        super(handler, null);
    }

    public void requestTabs() {
        send(new HttpRequest(TABS_URL, "GET", null, new JsonParser() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                // The tabs array and each tab's id, title and url are required; a missing one
                // makes parse throw JSONException.
                JSONArray tabs = json.getJSONArray("tabs");
                List<ClimaxTab> list = new ArrayList<ClimaxTab>();
                for (int i = 0; i < tabs.length(); i++) {
                    JSONObject tab = tabs.getJSONObject(i);
                    list.add(new ClimaxTab(tab.getString("id"), tab.getString("title"), tab.getString("url")));
                }
                return list;
            }
        }), MSG_TABS, 0);
    }

    /** Asks for a page of the tab at url; first tells the answer's receiver it starts the list. */
    public void requestList(String tabId, boolean first, String url) {
        // first becomes arg1 of the answer (1 or 0), which lets the receiver tell a first page
        // from a later one.
        send(new HttpRequest(url, "GET", null, new JsonParser() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                ClimaxPage page = new ClimaxPage();
                page.totalPages = json.getInt("total_pages");
                // next_url, image, duration, md5 and restype fall back to "" or 0 when absent,
                // while total_pages, items, id, title and url must be present.
                page.nextUrl = json.optString("next_url", "");
                JSONArray items = json.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.getJSONObject(i);
                    ClimaxItem item = new ClimaxItem();
                    item.id = o.getString("id");
                    item.title = o.getString("title");
                    item.image = o.optString("image", "");
                    item.url = o.getString("url");
                    item.duration = o.optInt("duration", 0);
                    item.md5 = o.optString("md5", "");
                    item.resType = o.optString("restype", "");
                    page.items.add(item);
                }
                return page;
            }
        }), MSG_PAGE, first ? 1 : 0);
    }

    private void send(HttpRequest request, final int what, final int arg1) {
        request.setCallback(new HttpCallback() {
            @Override
            public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest r) {
                // Without a handler, the answer is dropped.
                if (handler == null) {
                    return;
                }
                if (code == 0 && result != null) {
                    // For example, a first page that parses posts MSG_PAGE with arg1 1 and the
                    // ClimaxPage as obj.
                    handler.obtainMessage(what, arg1, 0, result).sendToTarget();
                } else {
                    // Here arg1 carries the error code and arg2 the original arg1, so a failed
                    // first page is still marked 1.
                    handler.obtainMessage(MSG_FAILED, code, arg1).sendToTarget();
                }
            }
        });
        // Each send overwrites the httpRequest field before this object is queued.
        httpRequest = request;
        RequestQueue.getInstance().add(this);
    }
}
