package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The square service (resgroup.m.example/querySquareInfo) of the trend page's squares tab.
 * It keeps the square's section titles, categories and site rows (tests set them) and answers them
 * with the hot resource groups of the group services ({@link GroupEndpoints}).
 */
public final class SquareEndpoints {
    private static final Map<String, String> titles = new LinkedHashMap<>();
    private static final List<JSONObject> categories = new ArrayList<>();
    private static final List<JSONObject> sites = new ArrayList<>();

    private SquareEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("resgroup.m.example", 80, "/querySquareInfo", SquareEndpoints::square);
    }

    public static synchronized void reset() {
        titles.clear();
        categories.clear();
        sites.clear();
    }

    /** Sets a section title: "channelTitle", "hotGroupTitle" or "siteTitle". */
    public static synchronized void setTitle(String section, String title) {
        titles.put(section, title);
    }

    public static synchronized void addCategory(int type, String name, String description) {
        try {
            categories.add(new JSONObject().put("type", type).put("name", name).put("description", description));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds a row of sites; each site is given as name and address (its id is its position). */
    public static synchronized void addSiteRow(String name, String... nameAndUrl) {
        try {
            JSONArray links = new JSONArray();
            for (int i = 0; i + 1 < nameAndUrl.length; i += 2) {
                links.put(new JSONObject().put("id", String.valueOf(sites.size() * 100 + i / 2))
                        .put("name", nameAndUrl[i]).put("url", nameAndUrl[i + 1]));
            }
            sites.add(new JSONObject().put("name", name).put("links", links));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static synchronized StubServer.Response square(StubServer.Request request) throws IOException {
        try {
            JSONObject answer = new JSONObject().put("rtn", 0);
            for (Map.Entry<String, String> e : titles.entrySet()) {
                answer.put(e.getKey(), e.getValue());
            }
            answer.put("categories", new JSONArray(categories)).put("sites", new JSONArray(sites))
                    .put("resourceGroups", GroupEndpoints.hotGroupInfos());
            return StubServer.Response.json(answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
