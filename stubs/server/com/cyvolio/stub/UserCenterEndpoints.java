package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part H: a stand-in for the user centre list service (m.assistant.example, with its two mirror
 * hosts tel. and cnc.): favourite sites (site_browse op=3 lists, op=2 deletes), activities
 * (CinemasDeal op=personal / op=del) and series subscriptions (TeleplayDeal op=personal / op=del).
 * The lists are this class's state; tests fill them with the add* methods.
 */
public final class UserCenterEndpoints {
    private static final List<JSONObject> sites = new ArrayList<>();
    private static final List<JSONObject> activities = new ArrayList<>();
    private static final List<JSONObject> teleplays = new ArrayList<>();
    /** Keys deleted already: the two mirrors share these lists, so the second delete of a key finds it gone. */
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

    public static synchronized void addSite(String name, String url) throws JSONException {
        sites.add(new JSONObject().put("icon", "").put("name", name).put("url", url));
    }

    public static synchronized void addActivity(String id, String name, String detail) throws JSONException {
        activities.add(new JSONObject().put("id", id).put("name", name).put("detail", detail).put("is_updating", 0));
    }

    public static synchronized void addTeleplay(String id, String name, String progress) throws JSONException {
        teleplays.add(new JSONObject().put("id", id).put("name", name).put("progress", progress).put("url", ""));
    }

    public static synchronized int siteCount() {
        return sites.size();
    }

    /** Deletes the entry whose key field holds value; true also when it was deleted before, false when never held. */
    private static boolean remove(List<JSONObject> list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).optString(key).equals(value)) {
                list.remove(i);
                deleted.add(value);
                return true;
            }
        }
        return deleted.contains(value);
    }

    private static synchronized StubServer.Response handle(StubServer.Request r) {
        try {
            String op = r.query.getOrDefault("op", "");
            if (r.path.endsWith("/site_browse")) {
                if ("3".equals(op))
                    return StubServer.Response.json(new JSONObject().put("status", 0).put("sites", new JSONArray(sites)).toString());
                if ("2".equals(op))
                    return StubServer.Response.json(new JSONObject().put("status", remove(sites, "url", r.query.getOrDefault("site", "")) ? 0 : 1).toString());
            } else if (r.path.endsWith("/CinemasDeal")) {
                if ("personal".equals(op))
                    return StubServer.Response.json(new JSONObject().put("movie", new JSONArray(activities)).toString());
                if ("del".equals(op))
                    return StubServer.Response.json(new JSONObject().put("status", remove(activities, "id", r.query.getOrDefault("cinemas_id", "")) ? 0 : 1).toString());
            } else if (r.path.endsWith("/TeleplayDeal")) {
                if ("personal".equals(op))
                    return StubServer.Response.json(new JSONObject().put("tv", new JSONArray(teleplays))
                            .put("server_time", System.currentTimeMillis() / 1000).toString());
                if ("del".equals(op)) {
                    String id = r.query.getOrDefault("id", "");
                    return StubServer.Response.json(new JSONObject().put("id", id).put("succ", remove(teleplays, "id", id) ? 1 : 0).toString());
                }
            }
            return StubServer.Response.text(404, "no user centre operation " + r.path + " " + op);
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }
}
