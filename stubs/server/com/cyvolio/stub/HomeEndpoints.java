package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home page service (home.service.example), answering from what tests put in it:
 * /home gives the home's sections (cards, feeds, hot movies and books by category, the hot search
 * charts and keywords, relax pictures; a section without entries is left out), /recommend the
 * recommendations, /device/login takes a
 * device's login and /device/bind binds a device to the user of a valid session (sign-in stand-in).
 * Each entry's picture (/pic/ on this host) is a plain placeholder.
 */
public final class HomeEndpoints {
    private static final Map<String, List<JSONObject>> lists = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> categories = new LinkedHashMap<>();
    private static final List<JSONObject> recommendations = new ArrayList<>();
    private static final Set<String> loggedInDevices = new HashSet<>();
    private static final Map<String, Long> boundDevices = new LinkedHashMap<>();

    private HomeEndpoints() {
    }

    public static void register() {
        StubServer.route("home.service.example", 80, "/", HomeEndpoints::answer);
        StubServer.route("home.service.example", 80, "/pic/", ChannelEndpoints::picture);
    }

    /** Empties the service. */
    public static synchronized void reset() {
        lists.clear();
        categories.clear();
        recommendations.clear();
        loggedInDevices.clear();
        boundDevices.clear();
    }

    /** An entry of a list section: cards, feeds, relax, or a hot search chart (movies, tv_shows, variety_shows, cartoons, keywords). */
    public static synchronized void add(String section, String title, String url) {
        lists.computeIfAbsent(section, k -> new ArrayList<>()).add(entry(title, url, null));
    }

    /** An entry of a section with categories (hot_movie, book). */
    public static synchronized void add(String section, String categoryId, String categoryName, String title, String url) {
        categories.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(categoryId, categoryName);
        lists.computeIfAbsent(section, k -> new ArrayList<>()).add(entry(title, url, categoryId));
    }

    public static synchronized void addRecommendation(String title, String url) {
        recommendations.add(entry(title, url, null));
    }

    public static synchronized boolean isDeviceLoggedIn(String deviceId) {
        return loggedInDevices.contains(deviceId);
    }

    /** The user a device is bound to, or null. */
    public static synchronized Long boundUser(String deviceId) {
        return boundDevices.get(deviceId);
    }

    private static JSONObject entry(String title, String url, String category) {
        try {
            return new JSONObject().put("title", title).put("url", url)
                    .put("image", "http://home.service.example/pic/" + Integer.toHexString(title.hashCode()) + ".png")
                    .put("desc", "").put("category", category == null ? "" : category);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized StubServer.Response answer(StubServer.Request r) {
        try {
            String device = r.query.getOrDefault("deviceid", "");
            switch (r.path) {
                case "/home":
                    return StubServer.Response.json(home().toString());
                case "/recommend":
                    return StubServer.Response.json(new JSONObject().put("items", new JSONArray(recommendations)).toString());
                case "/device/login":
                    if (device.isEmpty()) {
                        return StubServer.Response.json("{\"result\":1}");
                    }
                    loggedInDevices.add(device);
                    return StubServer.Response.json("{\"result\":0}");
                case "/device/bind": {
                    LoginEndpoints.Account account = LoginEndpoints.accountOfSession(r.query.get("sessionid"));
                    if (device.isEmpty() || account == null
                            || !String.valueOf(account.userId).equals(r.query.get("userid"))) {
                        return StubServer.Response.json("{\"result\":2}");
                    }
                    boundDevices.put(device, account.userId);
                    return StubServer.Response.json("{\"result\":0}");
                }
                default:
                    return StubServer.Response.text(404, "");
            }
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    private static JSONObject home() throws JSONException {
        JSONObject home = new JSONObject();
        JSONObject hotSearch = new JSONObject();
        for (Map.Entry<String, List<JSONObject>> e : lists.entrySet()) {
            String section = e.getKey();
            JSONArray items = new JSONArray(e.getValue());
            if (categories.containsKey(section)) {
                JSONArray tabs = new JSONArray();
                for (Map.Entry<String, String> c : categories.get(section).entrySet()) {
                    tabs.put(new JSONObject().put("id", c.getKey()).put("name", c.getValue()));
                }
                home.put(section, new JSONObject().put("categories", tabs).put("items", items));
            } else if (section.equals("cards") || section.equals("feeds") || section.equals("relax")) {
                home.put(section, items);
            } else {
                hotSearch.put(section, items);
            }
        }
        if (hotSearch.length() > 0) {
            for (String chart : new String[] {"movies", "tv_shows", "variety_shows", "cartoons", "keywords"}) {
                if (!hotSearch.has(chart)) {
                    hotSearch.put(chart, new JSONArray());
                }
            }
            home.put("hot_search", hotSearch);
        }
        return home;
    }
}
