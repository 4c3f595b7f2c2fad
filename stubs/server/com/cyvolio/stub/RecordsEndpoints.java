package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cloud records service (api.cloudlist.example:8060 sign-in and list opening,
 * api.records.example:8060 the list and deletes). Each user's records are kept here, newest first;
 * a user's list must be opened (init_list) once before login says it is ready. Requests must carry
 * the user's session cookie (userid and sessionid); others get rtn 1001.
 */
public final class RecordsEndpoints {
    private static final Map<String, List<JSONObject>> records = new LinkedHashMap<>();
    private static final Set<String> opened = new LinkedHashSet<>();
    private static int nextId = 1;

    private RecordsEndpoints() {
    }

    public static void register() {
        StubServer.route("api.cloudlist.example", 8060, "/login", RecordsEndpoints::login);
        StubServer.route("api.cloudlist.example", 8060, "/init_list", RecordsEndpoints::initList);
        StubServer.route("api.records.example", 8060, "/get_list", RecordsEndpoints::list);
        StubServer.route("api.records.example", 8060, "/delete_record", RecordsEndpoints::delete);
        StubServer.route("api.records.example", 8060, "/batch_delete_record", RecordsEndpoints::delete);
    }

    public static synchronized void reset() {
        records.clear();
        opened.clear();
    }

    /** Adds a record (type 1 video) to a user's list; returns its id. */
    public static synchronized String addRecord(long userId, String name, String url, long size, int type) {
        String id = String.valueOf(nextId++);
        try {
            records.computeIfAbsent(String.valueOf(userId), k -> new ArrayList<>()).add(0, new JSONObject()
                    .put("id", id).put("name", name).put("url", url).put("size", size).put("type", type)
                    .put("rtype", 0).put("cid", "").put("ct", System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    public static synchronized int count(long userId) {
        return records.getOrDefault(String.valueOf(userId), new ArrayList<>()).size();
    }

    private static String user(StubServer.Request r) {
        String cookie = r.headers.getOrDefault("cookie", "");
        Matcher u = Pattern.compile("userid=(\\d+)").matcher(cookie);
        Matcher s = Pattern.compile("sessionid=([^;]+)").matcher(cookie);
        if (!u.find() || !s.find() || u.group(1).equals("0") || s.group(1).equals("null") || s.group(1).isEmpty()) {
            return null;
        }
        return u.group(1).equals(r.query.get("uid")) ? u.group(1) : null;
    }

    private static StubServer.Response refuse() {
        return StubServer.Response.json("{\"rtn\":1001}");
    }

    private static StubServer.Response login(StubServer.Request r) {
        synchronized (RecordsEndpoints.class) {
            String user = user(r);
            if (user == null) {
                return refuse();
            }
            return StubServer.Response.json("{\"rtn\":0,\"data\":{\"uid\":" + user + ",\"list_ready\":"
                    + (opened.contains(user) ? 1 : 0) + "}}");
        }
    }

    private static StubServer.Response initList(StubServer.Request r) {
        synchronized (RecordsEndpoints.class) {
            String user = user(r);
            if (user == null) {
                return refuse();
            }
            opened.add(user);
            return StubServer.Response.json("{\"rtn\":0}");
        }
    }

    private static StubServer.Response list(StubServer.Request r) {
        synchronized (RecordsEndpoints.class) {
            String user = user(r);
            if (user == null) {
                return refuse();
            }
            if ("2".equals(r.query.get("is_init")) || !opened.contains(user)) {
                opened.add(user);
            }
            List<JSONObject> all = records.getOrDefault(user, new ArrayList<>());
            int start = Integer.parseInt(r.query.getOrDefault("start_pos", "0"));
            int size = Integer.parseInt(r.query.getOrDefault("query_size", "20"));
            JSONArray page = new JSONArray();
            for (int i = start; i < Math.min(all.size(), start + size); i++) {
                page.put(all.get(i));
            }
            return StubServer.Response.json("{\"rtn\":0,\"data\":{\"uid\":" + user + ",\"count\":" + all.size()
                    + ",\"records\":" + page + "}}");
        }
    }

    /** delete_record names one id in the query; batch_delete_record posts "id,id,..." as the body. */
    private static StubServer.Response delete(StubServer.Request r) {
        synchronized (RecordsEndpoints.class) {
            String user = user(r);
            if (user == null) {
                return refuse();
            }
            String ids = r.query.containsKey("id") ? r.query.get("id") : r.bodyText();
            Set<String> gone = new LinkedHashSet<>();
            for (String id : ids.split(",")) {
                gone.add(id.trim());
            }
            int removed = 0;
            for (Iterator<JSONObject> it = records.getOrDefault(user, new ArrayList<>()).iterator(); it.hasNext(); ) {
                if (gone.contains(it.next().optString("id"))) {
                    it.remove();
                    removed++;
                }
            }
            return StubServer.Response.json("{\"rtn\":" + (removed > 0 ? 0 : 2) + "}");
        }
    }
}
