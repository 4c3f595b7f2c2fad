package com.cyvolio.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain stand-in for the search service (search.example). It keeps a catalogue of titles,
 * each with its hot level; the hot words are the catalogue, the suggestions for some words the
 * titles that hold them (words and their levels joined by "!@!"), and a search answers an HTML page
 * listing the matching titles, each linking to its detail page.
 */
public final class SearchEndpoints {

    private static final List<String[]> catalogue = new ArrayList<>();

    static {
        String[][] titles = {{"流浪地球", "1"}, {"流浪猫的故事", "0"}, {"让子弹飞", "2"}, {"霸王别姬", "0"},
            {"大话西游", "3"}, {"无间道", "1"}, {"功夫", "0"}, {"英雄", "4"}, {"甜蜜蜜", "0"}, {"天下无贼", "2"}};
        for (String[] t : titles) {
            catalogue.add(t);
        }
    }

    private SearchEndpoints() {
    }

    public static void register() {
        StubServer.route("search.example", 80, "/hotkey", r -> StubServer.Response.json(hotWords()));
        StubServer.route("search.example", 80, "/suggest", r -> StubServer.Response.json(suggest(r.query.get("keyword"))));
        StubServer.route("search.example", 80, "/search", r -> {
            if (r.query.containsKey("wd")) {
                // the video app's full search asks with wd= and reads JSON
                return VideoDownloadEndpoints.fullSearch(r);
            }
            String page = results(r.query.get("keyword"));
            return new StubServer.Response(200, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    /** Adds a title the service knows. */
    public static synchronized void add(String title, int hot) {
        catalogue.add(new String[] {title, String.valueOf(hot)});
    }

    private static synchronized String hotWords() {
        StringBuilder sb = new StringBuilder("{\"words\":[");
        for (int i = 0; i < catalogue.size(); i++) {
            String[] t = catalogue.get(i);
            sb.append(i == 0 ? "" : ",").append("{\"word\":\"").append(t[0]).append("\",\"hot\":").append(t[1])
                .append(",\"url_v2\":\"http://search.example/search?keyword=").append(t[0]).append("\"}");
        }
        return sb.append("]}").toString();
    }

    private static synchronized List<String[]> matching(String key) {
        List<String[]> found = new ArrayList<>();
        for (String[] t : catalogue) {
            if (key != null && !key.isEmpty() && t[0].contains(key)) {
                found.add(t);
            }
        }
        return found;
    }

    private static String suggest(String key) {
        StringBuilder words = new StringBuilder();
        StringBuilder types = new StringBuilder();
        for (String[] t : matching(key)) {
            words.append(words.length() == 0 ? "" : "!@!").append(t[0]);
            types.append(types.length() == 0 ? "" : "!@!").append(t[1]);
        }
        return "{\"status\":0,\"words\":\"" + words + "\",\"word_types\":\"" + types
            + "\",\"third\":0,\"third_name\":\"\",\"third_icon\":\"\",\"url\":\"\"}";
    }

    private static String results(String key) {
        StringBuilder sb = new StringBuilder("<html><head><title>").append(key).append("</title></head><body><ul>");
        for (String[] t : matching(key)) {
            sb.append("<li><a href=\"http://search.example/detail?title=").append(t[0]).append("\">").append(t[0]).append("</a></li>");
        }
        return sb.append("</ul></body></html>").toString();
    }
}
