package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part D: the cloud-play (api.yunbo.example) and offline-download (api.lixian.example) services.
 * Each user id has its own video list and task list, kept here; requests read and change them.
 * Offline tasks finish at once; a link task's copy is served at its lixian_url (api.lixian.example/file/<id>).
 */
public final class CloudEndpoints {
    private static final Map<String, List<JSONObject>> videos = new LinkedHashMap<>();
    private static final Map<String, List<JSONObject>> tasks = new LinkedHashMap<>();
    private static long nextTaskId = 1000;

    private CloudEndpoints() {
    }

    public static void register() {
        StubServer.route("api.yunbo.example", 80, "/", CloudEndpoints::yunbo);
        StubServer.route("api.lixian.example", 80, "/", CloudEndpoints::lixian);
    }

    /** Puts a video on a user's cloud-play list, newest first. */
    public static synchronized void addVideo(long userId, String srcUrl, String name, long size) {
        try {
            list(videos, userId).add(0, new JSONObject().put("src_url", srcUrl)
                    .put("url_hash", Integer.toHexString(srcUrl.hashCode())).put("filename", name)
                    .put("filesize", size).put("createtime", "2026-01-01 12:00:00"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a file to a BT entry of a user's cloud-play list (the entry is added when missing). */
    public static synchronized void addBtFile(long userId, String btUrl, int index, String name, long size) {
        try {
            JSONObject entry = null;
            for (JSONObject v : list(videos, userId)) {
                if (v.optString("src_url").equals(btUrl)) {
                    entry = v;
                }
            }
            if (entry == null) {
                addVideo(userId, btUrl, btUrl.substring(btUrl.lastIndexOf('/') + 1), 0);
                entry = list(videos, userId).get(0);
            }
            JSONArray files = entry.optJSONArray("files");
            if (files == null) {
                files = new JSONArray();
                entry.put("files", files);
            }
            files.put(new JSONObject().put("fileindex", index).put("filename", name).put("filesize", size)
                    .put("cid", "").put("gcid", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized int videoCount(long userId) {
        return list(videos, userId).size();
    }

    public static synchronized int taskCount(long userId) {
        return list(tasks, userId).size();
    }

    public static synchronized void reset() {
        videos.clear();
        tasks.clear();
    }

    private static List<JSONObject> list(Map<String, List<JSONObject>> map, Object userId) {
        return map.computeIfAbsent(String.valueOf(userId), k -> new ArrayList<>());
    }

    private static StubServer.Response yunbo(StubServer.Request r) throws java.io.IOException {
        synchronized (CloudEndpoints.class) {
            try {
                List<JSONObject> mine = list(videos, r.query.get("userid"));
                if (r.path.equals("/video/list")) {
                    return page(mine, r, "list");
                }
                if (r.path.equals("/video/delete")) {
                    JSONArray items = new JSONObject(r.bodyText()).getJSONArray("items");
                    int removed = 0;
                    for (int i = 0; i < items.length(); i++) {
                        String hash = items.getJSONObject(i).optString("url_hash");
                        for (Iterator<JSONObject> it = mine.iterator(); it.hasNext(); ) {
                            if (it.next().optString("url_hash").equals(hash)) {
                                it.remove();
                                removed++;
                            }
                        }
                    }
                    return StubServer.Response.json(new JSONObject().put("rtn", removed > 0 ? 0 : 2).toString());
                }
                if (r.path.equals("/bt/subfiles")) {
                    for (JSONObject v : mine) {
                        if (v.optString("src_url").equals(r.query.get("url"))) {
                            JSONArray files = v.optJSONArray("files");
                            return StubServer.Response.json(new JSONObject().put("rtn", 0)
                                    .put("file_url", v.optString("src_url"))
                                    .put("files", files == null ? new JSONArray() : files)
                                    .put("total", files == null ? 0 : files.length()).toString());
                        }
                    }
                    return StubServer.Response.json("{\"rtn\":4}");
                }
            } catch (JSONException e) {
                return StubServer.Response.json("{\"rtn\":3}");
            }
            return StubServer.Response.text(404, r.path);
        }
    }

    /** The source address of the task whose copy lixianUrl names, or lixianUrl itself. */
    static synchronized String source(String lixianUrl) {
        for (List<JSONObject> mine : tasks.values()) {
            for (JSONObject task : mine) {
                if (task.optString("lixian_url").equals(lixianUrl) && task.has("url")) {
                    return task.optString("url");
                }
            }
        }
        return lixianUrl;
    }

    private static StubServer.Response lixian(StubServer.Request r) {
        if (r.path.startsWith("/file/")) {
            String src = source("http://api.lixian.example" + r.path);
            int at = src.indexOf("/files/");
            return at < 0 ? StubServer.Response.text(404, r.path)
                    : DownloadEndpoints.file(new StubServer.Request(r.method, r.host, src.substring(at), r.query, r.headers, r.body));
        }
        synchronized (CloudEndpoints.class) {
            try {
                List<JSONObject> mine = list(tasks, r.query.get("userid"));
                if (r.path.equals("/task/list")) {
                    return page(mine, r, "tasks");
                }
                if (r.path.equals("/task/create")) {
                    JSONObject in = new JSONObject(r.bodyText());
                    if (in.optString("url").isEmpty()) {
                        return StubServer.Response.json("{\"rtn\":2,\"msg\":\"no url\"}");
                    }
                    JSONObject task = newTask(in.optString("taskname"), in.optLong("filesize"), 1);
                    task.put("url", in.optString("url")).put("ref_url", in.optString("ref_url"))
                            .put("cid", in.optString("cid")).put("gcid", in.optString("gcid"));
                    mine.add(0, task);
                    return StubServer.Response.json(new JSONObject().put("rtn", 0).put("type", 0).put("task", task).toString());
                }
                if (r.path.equals("/bt/create")) {
                    JSONObject in = new JSONObject(r.bodyText());
                    if (in.optString("torrent").isEmpty()) {
                        return StubServer.Response.json("{\"rtn\":2,\"msg\":\"no torrent\"}");
                    }
                    JSONArray index = in.optJSONArray("fileindex");
                    int n = index == null ? 1 : index.length();
                    JSONObject folder = newTask(in.optString("title", "bt"), 0, 100);
                    JSONArray subs = new JSONArray();
                    for (int i = 0; i < n; i++) {
                        int fi = index == null ? 0 : index.getInt(i);
                        subs.put(newTask("file" + fi, 0, 1).put("fileindex", fi));
                    }
                    folder.put("subtasks", subs);
                    mine.add(0, folder);
                    return StubServer.Response.json(new JSONObject().put("rtn", 0).put("taskid", folder.getLong("taskid"))
                            .put("taskname", folder.getString("taskname")).put("tasks", subs).toString());
                }
                if (r.path.equals("/bt/subtasks")) {
                    for (JSONObject t : mine) {
                        if (String.valueOf(t.optLong("taskid")).equals(r.query.get("taskid"))) {
                            List<JSONObject> subs = new ArrayList<>();
                            JSONArray a = t.optJSONArray("subtasks");
                            for (int i = 0; a != null && i < a.length(); i++) {
                                subs.add(a.getJSONObject(i));
                            }
                            return page(subs, r, "tasks");
                        }
                    }
                    return StubServer.Response.json("{\"rtn\":4}");
                }
                if (r.path.equals("/task/delete")) {
                    JSONArray ids = new JSONObject(r.bodyText()).getJSONArray("taskids");
                    int removed = 0;
                    for (int i = 0; i < ids.length(); i++) {
                        long id = ids.getLong(i);
                        for (Iterator<JSONObject> it = mine.iterator(); it.hasNext(); ) {
                            if (it.next().optLong("taskid") == id) {
                                it.remove();
                                removed++;
                            }
                        }
                    }
                    return StubServer.Response.json(new JSONObject().put("rtn", removed > 0 ? 0 : 2).toString());
                }
            } catch (JSONException e) {
                return StubServer.Response.json("{\"rtn\":3}");
            }
            return StubServer.Response.text(404, r.path);
        }
    }

    private static JSONObject newTask(String name, long size, int classType) throws JSONException {
        long id = nextTaskId++;
        return new JSONObject().put("taskid", id).put("taskname", name).put("filesize", size)
                .put("class_type", classType).put("progress", 100).put("commit_time", System.currentTimeMillis() / 1000)
                .put("lixian_url", "http://api.lixian.example/file/" + id);
    }

    private static StubServer.Response page(List<JSONObject> all, StubServer.Request r, String key) throws JSONException {
        int start = Integer.parseInt(r.query.getOrDefault("start", "0"));
        int count = Integer.parseInt(r.query.getOrDefault("count", "20"));
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(all.size(), start + count); i++) {
            out.put(all.get(i));
        }
        return StubServer.Response.json(new JSONObject().put("rtn", 0).put(key, out).put("total", all.size()).toString());
    }
}
