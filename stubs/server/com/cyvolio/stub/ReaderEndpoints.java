package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The book service the novel reader reads from (book.reader.example) and a mirror site
 * (mirror.reader.example) that offers the same chapters. Books and their chapters are kept here
 * (tests add them): /catalog?bookid= gives a book's chapters (id, title, size in characters, address
 * on the book service), /chapter?bookid=&id= a chapter's text (UTF-8), /sources?bookid=&id= the
 * sites that offer the chapter. A chapter made unavailable on the book service is still on the
 * mirror.
 */
public final class ReaderEndpoints {
    static final String HOST = "book.reader.example";
    static final String MIRROR = "mirror.reader.example";
    private static final Map<String, Map<Long, String[]>> books = new LinkedHashMap<>();
    private static final List<String> unavailable = new ArrayList<>();

    private ReaderEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route(HOST, 80, "/catalog", ReaderEndpoints::catalog);
        StubServer.route(HOST, 80, "/chapter", request -> chapter(request, true));
        StubServer.route(HOST, 80, "/sources", ReaderEndpoints::sources);
        StubServer.route(MIRROR, 80, "/chapter", request -> chapter(request, false));
    }

    public static synchronized void reset() {
        books.clear();
        unavailable.clear();
    }

    /** Adds a chapter (title and text) at the end of a book. */
    public static synchronized void addChapter(String bookId, long id, String title, String text) {
        books.computeIfAbsent(bookId, k -> new LinkedHashMap<>()).put(id, new String[] {title, text});
    }

    /** The book service stops giving this chapter; the mirror still has it. */
    public static synchronized void makeUnavailable(String bookId, long id) {
        unavailable.add(bookId + "/" + id);
    }

    private static synchronized StubServer.Response catalog(StubServer.Request request) throws IOException {
        String bookId = request.query.get("bookid");
        Map<Long, String[]> chapters = books.get(bookId);
        try {
            if (chapters == null) {
                return StubServer.Response.json(new JSONObject().put("rtn", 1).toString());
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<Long, String[]> c : chapters.entrySet()) {
                list.put(new JSONObject().put("id", c.getKey()).put("title", c.getValue()[0])
                        .put("size", c.getValue()[1].length()).put("url", address(HOST, bookId, c.getKey())));
            }
            return StubServer.Response.json(new JSONObject().put("rtn", 0).put("bookid", bookId)
                    .put("chapters", list).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String address(String host, String bookId, long id) {
        return "http://" + host + "/chapter?bookid=" + bookId + "&id=" + id;
    }

    private static synchronized StubServer.Response chapter(StubServer.Request request, boolean main) {
        String bookId = request.query.get("bookid");
        Map<Long, String[]> chapters = books.get(bookId);
        String[] chapter = chapters == null ? null : chapters.get(Long.parseLong(request.query.get("id")));
        if (chapter == null || (main && unavailable.contains(bookId + "/" + request.query.get("id")))) {
            return StubServer.Response.text(404, "no such chapter");
        }
        return new StubServer.Response(200, "text/plain; charset=utf-8", chapter[1].getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized StubServer.Response sources(StubServer.Request request) throws IOException {
        String bookId = request.query.get("bookid");
        long id = Long.parseLong(request.query.get("id"));
        try {
            JSONArray list = new JSONArray();
            if (books.containsKey(bookId) && books.get(bookId).containsKey(id)) {
                if (!unavailable.contains(bookId + "/" + id)) {
                    list.put(new JSONObject().put("name", HOST).put("url", address(HOST, bookId, id)));
                }
                list.put(new JSONObject().put("name", MIRROR).put("url", address(MIRROR, bookId, id)));
            }
            return StubServer.Response.json(new JSONObject().put("sources", list).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
