package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The novel service's book details (m.novels.example/cgi-bin/novels?type=detail&ids=a,b):
 * for each asked id in its catalogue, the book's title, cover, latest chapter and update time. Tests
 * put books there ({@link #addBook}) and move them on as chapters come out.
 */
public final class NovelEndpoints {
    private static final Map<String, String[]> books = new LinkedHashMap<>();

    private NovelEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("m.novels.example", 80, "/cgi-bin/novels", NovelEndpoints::details);
    }

    public static synchronized void reset() {
        books.clear();
    }

    /** The book as the service knows it now (a later call brings its latest chapter forward). */
    public static synchronized void addBook(String id, String title, String latestChapter, String updateTime) {
        books.put(id, new String[] {title, latestChapter, updateTime});
    }

    private static synchronized StubServer.Response details(StubServer.Request request) throws IOException {
        if (!"detail".equals(request.query.get("type"))) {
            return StubServer.Response.text(400, "unknown type");
        }
        try {
            JSONArray list = new JSONArray();
            for (String id : request.query.getOrDefault("ids", "").split(",")) {
                String[] b = books.get(id);
                if (b != null) {
                    list.put(new JSONObject().put("id", id).put("title", b[0]).put("cover", "")
                            .put("latestChapter", b[1]).put("updateTime", b[2]).put("type", "novel"));
                }
            }
            return StubServer.Response.json(new JSONObject().put("books", list).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
