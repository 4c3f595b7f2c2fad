/*
 * Builds both answers fresh from MediaLibEndpoints.movies() on each request and keeps no state of
 * its own. config walks the four channel types in CHANNELS, builds each filter list through
 * choices, and turns every genre choice into a preset request URL that list can answer. list
 * narrows a channel's movies with ofType, filters them field by field with matches, and sorts them
 * by score or by year compared as text, newest first. It then cuts out the requested page, raising
 * a page or pagesize below 1 to 1.
 */
package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The XlShare channel pages' media library services, over the movies of the catalogue
 * (MediaLibEndpoints.addMovie):
 * <ul>
 * <li>api.example/xlshare/tvconfig: each channel's filters, made from the catalogue: genres, area and
 * year ("全部" first, then those its movies have; year newest first) and the orders (最新: year,
 * 评分: score); and each channel's preset lists ("全部" and one per genre, as list requests).</li>
 * <li>media.lib.example/tv/list?type=&amp;genres=&amp;area=&amp;year=&amp;sort=&amp;page=&amp;pagesize=: a page
 * of the channel's movies matching the filters ("全部" or none matches all), in the order asked.</li>
 * </ul>
 */
public final class ChannelListEndpoints {

    private static final String ALL = "全部";
    private static final String[] CHANNELS = {"movie", "teleplay", "anime", "variety"};

    private ChannelListEndpoints() {
    }

    public static void register() {
        StubServer.route("api.example", 80, "/xlshare/tvconfig", ChannelListEndpoints::config);
        StubServer.route("media.lib.example", 80, "/tv/list", ChannelListEndpoints::list);
    }

    private static List<JSONObject> ofType(String type) {
        List<JSONObject> movies = new ArrayList<>();
        for (JSONObject m : MediaLibEndpoints.movies()) {
            if (m.optString("type").equals(type)) {
                movies.add(m);
            }
        }
        return movies;
    }

    private static JSONArray choices(List<JSONObject> movies, String field, boolean newestFirst) {
        Set<String> values = new LinkedHashSet<>();
        List<String> found = new ArrayList<>();
        for (JSONObject m : movies) {
            String v = m.optString(field);
            if (!v.isEmpty() && values.add(v)) {
                found.add(v);
            }
        }
        if (newestFirst) {
            found.sort(Comparator.reverseOrder());
        }
        JSONArray list = new JSONArray().put(ALL);
        found.forEach(list::put);
        return list;
    }

    private static StubServer.Response config(StubServer.Request r) throws java.io.IOException {
        try {
            JSONArray global = new JSONArray();
            JSONArray customized = new JSONArray();
            for (String type : CHANNELS) {
                List<JSONObject> movies = ofType(type);
                JSONArray genres = choices(movies, "genres", false);
                global.put(new JSONObject().put("type", type).put("genres", genres)
                        .put("area", choices(movies, "area", false)).put("year", choices(movies, "year", true))
                        .put("sort", new JSONArray().put(new JSONObject().put("show_name", "最新").put("key", "year"))
                                .put(new JSONObject().put("show_name", "评分").put("key", "score"))));
                JSONArray conditions = new JSONArray();
                for (int i = 0; i < genres.length(); i++) {
                    String genre = genres.getString(i);
                    conditions.put(new JSONObject().put("key", genre).put("req_url",
                            "/tv/list?type=" + type + (ALL.equals(genre) ? "" : "&genres=" + genre)));
                }
                customized.put(new JSONObject().put("type", type).put("conditions", conditions));
            }
            return StubServer.Response.json(new JSONObject().put("rtn", 0).put("base_url", "http://media.lib.example")
                    .put("global_filters", global).put("customized_filters", customized).toString());
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    private static String param(StubServer.Request r, String name) {
        return r.query.get(name);
    }

    private static boolean matches(JSONObject movie, StubServer.Request r, String field) {
        String wanted = param(r, field);
        return wanted == null || wanted.isEmpty() || ALL.equals(wanted) || wanted.equals(movie.optString(field));
    }

    private static StubServer.Response list(StubServer.Request r) throws java.io.IOException {
        try {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : ofType(param(r, "type"))) {
                if (matches(m, r, "genres") && matches(m, r, "area") && matches(m, r, "year")) {
                    found.add(m);
                }
            }
            if ("score".equals(param(r, "sort"))) {
                found.sort(Comparator.comparingDouble((JSONObject m) -> m.optDouble("douban_score")).reversed());
            } else {
                found.sort(Comparator.comparing((JSONObject m) -> m.optString("year")).reversed());
            }
            int page = Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1")));
            int size = Math.max(1, Integer.parseInt(r.query.getOrDefault("pagesize", "20")));
            JSONArray nodes = new JSONArray();
            for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                JSONObject m = found.get(i);
                nodes.put(new JSONObject().put("movieid", m.getString("movieid")).put("title", m.optString("title"))
                        .put("poster", m.optString("poster")).put("year", m.optString("year"))
                        .put("score", m.optDouble("douban_score")));
            }
            return StubServer.Response.json(new JSONObject().put("rtn", 0).put("total_count", found.size())
                    .put("current_size", nodes.length()).put("nodes", nodes).toString());
        } catch (JSONException | NumberFormatException e) {
            throw new java.io.IOException(e);
        }
    }
}
