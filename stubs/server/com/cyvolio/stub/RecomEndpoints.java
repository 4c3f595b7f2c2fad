package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The personal recommendation service of the thunder tab (m.service.example/cgi-bin/
 * PersonalRecom). A device posts the downloads it made and the recommendations it no longer holds;
 * the service keeps both per peer id and answers with the sites of its catalogue (tests add them),
 * less those the device gave up; it recommends no resource groups.
 */
public final class RecomEndpoints {
    private static final List<JSONObject> sites = new ArrayList<>();
    private static final Map<String, List<JSONObject>> downloads = new HashMap<>();
    private static final Map<String, Set<String>> dropped = new HashMap<>();

    private RecomEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("m.service.example", 80, "/cgi-bin/PersonalRecom", RecomEndpoints::recom);
    }

    public static synchronized void reset() {
        sites.clear();
        downloads.clear();
        dropped.clear();
    }

    public static synchronized void addSite(String id, String name, String description, String url) {
        try {
            sites.add(new JSONObject().put("id", id).put("name", name).put("descri", description)
                    .put("img", "http://m.service.example/img/" + id + ".png").put("url", url).put("status", 1)
                    .put("recom_time", System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The downloads the device (peer id) reported, as posted. */
    public static synchronized List<JSONObject> downloads(String peerId) {
        return new ArrayList<>(downloads.getOrDefault(peerId, new ArrayList<>()));
    }

    private static synchronized StubServer.Response recom(StubServer.Request request) throws IOException {
        try {
            JSONObject asked = new JSONObject(request.bodyText());
            String peer = asked.getString("peerid");
            JSONArray tasks = asked.getJSONArray("downtask");
            for (int i = 0; i < tasks.length(); i++) {
                downloads.computeIfAbsent(peer, k -> new ArrayList<>()).add(tasks.getJSONObject(i));
            }
            Set<String> gone = dropped.computeIfAbsent(peer, k -> new HashSet<>());
            JSONArray del = asked.getJSONArray("del");
            for (int i = 0; i < del.length(); i++) {
                gone.add(del.getJSONObject(i).getString("id"));
            }
            long now = System.currentTimeMillis() / 1000;
            JSONArray siteList = new JSONArray();
            for (JSONObject site : sites) {
                if (!gone.contains(site.getString("id"))) {
                    siteList.put(site);
                }
            }
            JSONObject answer = new JSONObject().put("version", 1.3).put("next_query_time", now + 3600)
                    .put("server_time", now)
                    .put("res", new JSONObject().put("title", "").put("descri", "").put("list", new JSONArray()))
                    .put("site", new JSONObject().put("list", siteList));
            return StubServer.Response.json(answer.toString());
        } catch (JSONException e) {
            return StubServer.Response.text(400, "bad request");
        }
    }
}
