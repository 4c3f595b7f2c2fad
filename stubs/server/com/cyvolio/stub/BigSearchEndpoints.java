package com.cyvolio.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for the big search page's services. It keeps words with their kind
 * ("video", "book"), whether they are hot, and the ranking tab each is listed in; other sites one
 * can search on ("thirds"). search.example/suggest_v2 suggests the words holding the typed ones,
 * m.hotword.example/cgi-bin/baidureci lists the hot words, m.assistant.example/v2/search/hotkey.html
 * is the ranking page of a tab (its words, each searched through the page's bridge) and
 * m.search-portal.example/v2/search/result_v2.html the result page of a word. It starts with a few
 * words of each kind.
 */
public final class BigSearchEndpoints {

    private static final List<String[]> WORDS = new ArrayList<>();
    private static final Map<String, String> THIRDS = new LinkedHashMap<>();

    static {
        seed();
    }

    private BigSearchEndpoints() {
    }

    /** The words the service starts with (tests start from reset()). */
    private static void seed() {
        addWord("流浪地球", "video", true, "movie");
        addWord("让子弹飞", "video", true, "movie");
        addWord("狂飙", "video", true, "teleplay");
        addWord("奔跑吧", "video", false, "variety");
        addWord("海贼王", "video", true, "anime");
        addWord("三体", "book", true, null);
    }

    public static void register() {
        StubServer.route("search.example", 80, "/suggest_v2", r -> StubServer.Response.json(suggest(r.query.get("keyword"))));
        StubServer.route("m.hotword.example", 80, "/cgi-bin/baidureci", r -> StubServer.Response.json(hotWords()));
        StubServer.route("m.assistant.example", 80, "/v2/search/hotkey.html", r -> html(ranking(r.query.get("tab"))));
        StubServer.route("m.search-portal.example", 80, "/v2/search/result_v2.html", r -> html(result(r.query.get("key"))));
    }

    /** Adds a word of a kind; a hot one is listed as a hot word; tab is the ranking it is in (or null). */
    public static synchronized void addWord(String word, String type, boolean hot, String tab) {
        WORDS.add(new String[] {word, type, hot ? "1" : "0", tab == null ? "" : tab});
    }

    /** Adds a site to search on: its name and its search address (the words follow it). */
    public static synchronized void addThirdSite(String name, String searchUrl) {
        THIRDS.put(name, searchUrl);
    }

    public static synchronized void reset() {
        WORDS.clear();
        THIRDS.clear();
    }

    private static StubServer.Response html(String page) {
        return new StubServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static synchronized String suggest(String key) {
        StringBuilder words = new StringBuilder();
        for (String[] w : WORDS) {
            if (key != null && !key.isEmpty() && w[0].contains(key)) {
                words.append(words.length() == 0 ? "" : ",").append("{\"name\":").append(quote(w[0]))
                    .append(",\"type\":").append(quote(w[1])).append(",\"isBaidureci\":").append(w[2]).append("}");
            }
        }
        StringBuilder thirds = new StringBuilder();
        if (key != null && !key.isEmpty()) {
            for (Map.Entry<String, String> t : THIRDS.entrySet()) {
                thirds.append(thirds.length() == 0 ? "" : ",").append("{\"name\":").append(quote(t.getKey()))
                    .append(",\"url\":").append(quote(t.getValue())).append("}");
            }
        }
        return "{\"ret\":0,\"key\":" + quote(key == null ? "" : key) + ",\"words\":[" + words + "],\"thirds\":[" + thirds + "]}";
    }

    private static synchronized String hotWords() {
        StringBuilder sb = new StringBuilder();
        for (String[] w : WORDS) {
            if (w[2].equals("1")) {
                sb.append(sb.length() == 0 ? "" : ",").append("{\"name\":").append(quote(w[0])).append(",\"type\":")
                    .append(quote(w[1])).append("}");
            }
        }
        return "{\"ret\":0,\"words\":[" + sb + "]}";
    }

    private static synchronized String ranking(String tab) {
        StringBuilder sb = new StringBuilder("<html><body><ol>");
        for (String[] w : WORDS) {
            if (w[3].equals(tab)) {
                sb.append("<li><a href=\"javascript:thunder.search(").append(quote(w[0]).replace("\"", "'")).append(")\">")
                    .append(w[0]).append("</a></li>");
            }
        }
        return sb.append("</ol></body></html>").toString();
    }

    private static synchronized String result(String key) {
        StringBuilder sb = new StringBuilder("<html><head><title>").append(key).append("</title></head><body><ul>");
        for (String[] w : WORDS) {
            if (key != null && !key.isEmpty() && w[0].contains(key)) {
                sb.append("<li>").append(w[0]).append("</li>");
            }
        }
        return sb.append("</ul></body></html>").toString();
    }
}
