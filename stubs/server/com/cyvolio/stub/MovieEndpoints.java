package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The film listing service of the movie page (m.service.example/cgi-bin/CinemasDeal and its
 * tel./cnc. mirrors, which share one state). It keeps categories of films, each film showing now
 * ("new") or coming ("future"), and each user's reservations (by userid, else peer_id).
 * op=list answers a category's tab from start to end (inclusive), with the film named by top
 * first; a film's status is 1 when the asking user reserved it and want counts the users who did.
 * op=add / op=del reserve or cancel the film cinemas_id for the user. /img/ serves the films' posters
 * it names as a plain placeholder.
 */
public final class MovieEndpoints {
    private static final Map<String, String> categories = new LinkedHashMap<>();
    private static final List<Map<String, Object>> films = new ArrayList<>();
    private static final Map<String, Set<String>> reservations = new HashMap<>();

    private MovieEndpoints() {
    }

    public static void register() {
        reset();
        for (String host : new String[] {"m.service.example", "tel.m.service.example", "cnc.m.service.example"}) {
            StubServer.route(host, 80, "/cgi-bin/CinemasDeal", MovieEndpoints::deal);
            StubServer.route(host, 80, "/img/", ChannelEndpoints::picture);
        }
    }

    public static synchronized void reset() {
        categories.clear();
        films.clear();
        reservations.clear();
    }

    public static synchronized void addCategory(String tag, String name) {
        categories.put(tag, name);
    }

    /** Adds a film to a category; tab is "new" (showing) or "future" (coming); res counts its resources. */
    public static synchronized void addFilm(String category, String tab, String id, String name, String date,
            double mark, int res) {
        Map<String, Object> film = new LinkedHashMap<>();
        film.put("cat", category);
        film.put("tab", tab);
        film.put("id", id);
        film.put("name", name);
        film.put("date", date);
        film.put("mark", mark);
        film.put("res", res);
        films.add(film);
    }

    /** Whether the user (userid, else peer id) has reserved the film. */
    public static synchronized boolean isReserved(String user, String id) {
        return reservations.getOrDefault(id, new HashSet<>()).contains(user);
    }

    private static String user(StubServer.Request request) {
        String user = request.query.get("userid");
        return user == null || user.isEmpty() || "0".equals(user) ? request.query.get("peer_id") : user;
    }

    private static synchronized StubServer.Response deal(StubServer.Request request) throws IOException {
        String op = request.query.get("op");
        String user = user(request);
        if ("add".equals(op) || "del".equals(op)) {
            String id = request.query.get("cinemas_id");
            if (id == null || find(id) == null) {
                return StubServer.Response.text(404, "no such film");
            }
            Set<String> users = reservations.computeIfAbsent(id, k -> new HashSet<>());
            if ("add".equals(op)) {
                users.add(user);
            } else {
                users.remove(user);
            }
            return StubServer.Response.json("{\"rtn\":0}");
        }
        if (!"list".equals(op)) {
            return StubServer.Response.text(400, "unknown op");
        }
        try {
            String cat = request.query.get("cat");
            if (cat == null || cat.isEmpty()) {
                cat = categories.isEmpty() ? "" : categories.keySet().iterator().next();
            }
            String tab = request.query.get("tab");
            if (tab == null || tab.isEmpty()) {
                tab = "new";
            }
            List<Map<String, Object>> list = new ArrayList<>();
            String top = request.query.get("top");
            for (Map<String, Object> film : films) {
                if (cat.equals(film.get("cat")) && tab.equals(film.get("tab"))) {
                    if (film.get("id").equals(top)) {
                        list.add(0, film);
                    } else {
                        list.add(film);
                    }
                }
            }
            int start = Integer.parseInt(request.query.getOrDefault("start", "0"));
            int end = Math.min(Integer.parseInt(request.query.getOrDefault("end", "9")), list.size() - 1);
            JSONArray movies = new JSONArray();
            for (int i = start; i <= end; i++) {
                Map<String, Object> film = list.get(i);
                Set<String> users = reservations.getOrDefault(film.get("id"), new HashSet<>());
                movies.put(new JSONObject().put("id", film.get("id")).put("name", film.get("name"))
                        .put("date", film.get("date")).put("marksrc", "douban").put("mark", film.get("mark"))
                        .put("status", users.contains(user) ? 1 : 0).put("res", film.get("res"))
                        .put("img", "http://m.service.example/img/" + film.get("id") + ".png")
                        .put("detail", "http://m.service.example/detail?id=" + film.get("id"))
                        .put("down", "http://m.service.example/res?id=" + film.get("id"))
                        .put("want", users.size()).put("is_updating", 0));
            }
            JSONArray catlist = new JSONArray();
            for (Map.Entry<String, String> c : categories.entrySet()) {
                catlist.put(new JSONObject().put("cat", c.getKey()).put("name", c.getValue())
                        .put("newtotal", count(c.getKey(), "new")).put("futuretotal", count(c.getKey(), "future")));
            }
            return StubServer.Response.json(new JSONObject().put("cat", cat).put("tab", tab).put("start", start)
                    .put("end", Math.max(end, start - 1)).put("catlist", catlist).put("movie", movies).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, Object> find(String id) {
        for (Map<String, Object> film : films) {
            if (film.get("id").equals(id)) {
                return film;
            }
        }
        return null;
    }

    private static int count(String cat, String tab) {
        int n = 0;
        for (Map<String, Object> film : films) {
            if (cat.equals(film.get("cat")) && tab.equals(film.get("tab"))) {
                n++;
            }
        }
        return n;
    }
}
