package com.cyvolio.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The scan service (qrcode.service.example/lookup) that says what a scanned code is. It
 * knows the pages set up below (and those a test adds): type 1 with their title, short links
 * (type 3) with their target; any other code is type 2, not known.
 */
public final class ScanEndpoints {

    private static final Map<String, String> titles = new LinkedHashMap<>();
    private static final Map<String, String> shortLinks = new LinkedHashMap<>();

    private ScanEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("qrcode.service.example", 80, "/lookup", ScanEndpoints::lookup);
    }

    public static synchronized void reset() {
        titles.clear();
        shortLinks.clear();
        titles.put("http://video.example/movie/42", "电影42");
        shortLinks.put("http://s.example/m42", "http://video.example/movie/42");
    }

    public static synchronized void addPage(String url, String title) {
        titles.put(url, title);
    }

    private static StubServer.Response lookup(StubServer.Request r) {
        synchronized (ScanEndpoints.class) {
            String content = r.query.getOrDefault("content", "");
            try {
                JSONObject j = new JSONObject().put("result", 0).put("content", content).put("url", content);
                if (titles.containsKey(content)) {
                    j.put("type", 1).put("title", titles.get(content));
                } else if (shortLinks.containsKey(content)) {
                    j.put("type", 3).put("content", shortLinks.get(content)).put("url", shortLinks.get(content));
                } else {
                    j.put("type", 2).put("title", "");
                }
                return StubServer.Response.json(j.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
