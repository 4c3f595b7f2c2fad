package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A stand-in for the user centre list service (m.assistant.example, with its two mirror
 * hosts tel. and cnc.): favourite sites (site_browse op=3 lists, op=2 deletes), activities
 * (CinemasDeal op=personal / op=del) and series subscriptions (TeleplayDeal op=personal / op=del).
 * The lists are this class's state, the sites of each device (peerid), the activities and
 * subscriptions of each user (userid); tests fill them with the add* methods.
 */
public final class UserCenterEndpoints {
    private static final Map<String, List<JSONObject>> sites = new HashMap<>();
    private static final Map<String, List<JSONObject>> activities = new HashMap<>();
    private static final Map<String, List<JSONObject>> teleplays = new HashMap<>();
    /** Owner and key of the entries deleted already: the two mirrors share these lists, so the second delete of a key finds it gone. */
    private static final Set<String> deleted = new HashSet<>();

    private UserCenterEndpoints() {
    }

    public static void register() {
        reset();
        for (String host : new String[] {"m.assistant.example", "tel.m.assistant.example", "cnc.m.assistant.example"}) {
            StubServer.route(host, 80, "/cgi-bin/", UserCenterEndpoints::handle);
        }
    }

    public static synchronized void reset() {
        sites.clear();
        activities.clear();
        teleplays.clear();
        deleted.clear();
    }

    private static List<JSONObject> of(Map<String, List<JSONObject>> lists, Object owner) {
        return lists.computeIfAbsent(String.valueOf(owner), k -> new ArrayList<>());
    }

    public static synchronized void addSite(String peerId, String name, String url) throws JSONException {
        of(sites, peerId).add(new JSONObject().put("icon", "").put("name", name).put("url", url));
    }

    public static synchronized void addActivity(long userId, String id, String name, String detail) throws JSONException {
        of(activities, userId).add(new JSONObject().put("id", id).put("name", name).put("detail", detail).put("is_updating", 0));
    }

    public static synchronized void addTeleplay(long userId, String id, String name, String progress) throws JSONException {
        of(teleplays, userId).add(new JSONObject().put("id", id).put("name", name).put("progress", progress).put("url", ""));
    }

    public static synchronized int siteCount(String peerId) {
        return of(sites, peerId).size();
    }

    /** Deletes the owner's entry whose key field holds value; true also when it was deleted before, false when never held. */
    private static boolean remove(Map<String, List<JSONObject>> lists, String owner, String key, String value) {
        List<JSONObject> list = of(lists, owner);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).optString(key).equals(value)) {
                list.remove(i);
                deleted.add(owner + " " + value);
                return true;
            }
        }
        return deleted.contains(owner + " " + value);
    }

    private static synchronized StubServer.Response handle(StubServer.Request r) {
        try {
            String op = r.query.getOrDefault("op", "");
            String peer = r.query.getOrDefault("peerid", "");
            String user = r.query.getOrDefault("userid", "");
            if (r.path.endsWith("/site_browse")) {
                if ("3".equals(op))
                    return StubServer.Response.json(new JSONObject().put("status", 0).put("sites", new JSONArray(of(sites, peer))).toString());
                if ("2".equals(op))
                    return StubServer.Response.json(new JSONObject().put("status", remove(sites, peer, "url", r.query.getOrDefault("site", "")) ? 0 : 1).toString());
            } else if (r.path.endsWith("/CinemasDeal")) {
                if ("personal".equals(op))
                    return StubServer.Response.json(new JSONObject().put("movie", new JSONArray(of(activities, user))).toString());
                if ("del".equals(op))
                    return StubServer.Response.json(new JSONObject().put("status", remove(activities, user, "id", r.query.getOrDefault("cinemas_id", "")) ? 0 : 1).toString());
            } else if (r.path.endsWith("/TeleplayDeal")) {
                if ("personal".equals(op))
                    return StubServer.Response.json(new JSONObject().put("tv", new JSONArray(of(teleplays, user)))
                            .put("server_time", System.currentTimeMillis() / 1000).toString());
                if ("del".equals(op)) {
                    String id = r.query.getOrDefault("id", "");
                    return StubServer.Response.json(new JSONObject().put("id", id).put("succ", remove(teleplays, user, "id", id) ? 1 : 0).toString());
                }
            }
            return StubServer.Response.text(404, "no user centre operation " + r.path + " " + op);
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }
}
