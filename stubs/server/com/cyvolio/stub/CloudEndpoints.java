/*
 * Keeps two per-user maps, videos and tasks, keyed by the user id as text, and one counter,
 * nextTaskId, that numbers folders and tasks alike. The public add methods and the request
 * handlers change these lists while holding the class lock. list creates a user's empty list on
 * first use, so an unknown or missing userid reads as an empty list. File copies are made through
 * DownloadEndpoints.addFile and answered by DownloadEndpoints.file; source and byIds first resolve
 * a lixian or data-engine address back to the address whose copy is served. Torrents are read by a
 * small bencode decoder, torrentInfo and bdecode, which reads only the names and lengths in the
 * info dictionary.
 */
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
 * The cloud-play (api.yunbo.example) and offline-download (api.lixian.example) services.
 * Each user id has its own video list and task list, kept here; requests read and change them.
 * Offline tasks finish at once; a link task's copy is served at its lixian_url (api.lixian.example/file/<id>);
 * a BT task's files are those its torrent names, with their sizes, each served at its lixian_url (also its url) as zeros of its size;
 * each task has its own content ids (cid, gcid), a link task those it was created with. A folder of the video list
 * (task_type 2, its folder_id) holds the videos listed by that folder_id (those of no folder: 0). The data service's play
 * address of a file by its ids (data.engine.example/vod/file?gcid=&cid=, a shared file's) serves that video's, task's
 * or BT file's copy; a BT file's copy keeps its name.
 * The video app's offline space (lixian.video.example/offline/) lists and deletes the same tasks of a signed-in video user.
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
        StubServer.route("lixian.video.example", 80, "/offline/", CloudEndpoints::offline);
        StubServer.route("data.engine.example", 80, "/vod/file", r -> copy(byIds(r.query.get("gcid"), r.query.get("cid")), r));
    }

    /** Puts a video on a user's cloud-play list, newest first; its cid and gcid come from its address. */
    public static synchronized void addVideo(long userId, String srcUrl, String name, long size) {
        try {
            String hash = Integer.toHexString(srcUrl.hashCode());
            list(videos, userId).add(0, new JSONObject().put("src_url", srcUrl).put("url_hash", hash)
                    .put("cid", "C" + hash).put("gcid", "G" + hash).put("filename", name)
                    .put("filesize", size).put("createtime", "2026-01-01 12:00:00"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a file to a BT entry of a user's cloud-play list (the entry is added when missing); its cid and gcid come from its address. */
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
            String hash = Integer.toHexString((btUrl + "/" + index).hashCode());
            files.put(new JSONObject().put("fileindex", index).put("filename", name).put("filesize", size)
                    .put("cid", "C" + hash).put("gcid", "G" + hash));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts a folder on a user's cloud-play list, newest first, and moves the videos with these addresses into it
     * (they are listed by its id then); its id.
     */
    public static synchronized long addFolder(long userId, String name, String... srcUrls) {
        long id = nextTaskId++;
        try {
            for (JSONObject v : list(videos, userId)) {
                if (java.util.Arrays.asList(srcUrls).contains(v.optString("src_url"))) {
                    v.put("parent_id", id);
                }
            }
            list(videos, userId).add(0, new JSONObject().put("task_type", 2).put("folder_id", id).put("filename", name)
                    .put("url_hash", "folder" + id).put("createtime", "2026-01-01 12:00:00"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** Puts a finished link task on a user's offline task list, newest first. */
    public static synchronized void addTask(long userId, String url, String name, long size) {
        try {
            list(tasks, userId).add(0, newTask(name, size, 1).put("url", url));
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
                    List<JSONObject> inFolder = new ArrayList<>();
                    for (JSONObject v : mine) {
                        if (String.valueOf(v.optLong("parent_id")).equals(r.query.getOrDefault("folder_id", "0"))) {
                            inFolder.add(v);
                        }
                    }
                    return page(inFolder, r, "list");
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

    /**
     * The source address of the task whose copy lixianUrl names (a BT file's put on the file host), or of the file a
     * data-service play address (data.engine.example/vod/file?gcid=&cid=) names by its ids; else lixianUrl itself.
     */
    static synchronized String source(String lixianUrl) {
        if (lixianUrl.startsWith("http://data.engine.example/vod/file?")) {
            Map<String, String> ids = StubServer.parse(lixianUrl.substring(lixianUrl.indexOf('?') + 1));
            String src = byIds(ids.get("gcid"), ids.get("cid"));
            return src == null ? lixianUrl : src;
        }
        for (List<JSONObject> mine : tasks.values()) {
            for (JSONObject task : mine) {
                if (task.optString("lixian_url").equals(lixianUrl) && task.has("url")) {
                    return task.optString("url");
                }
                JSONArray subs = task.optJSONArray("subtasks");
                for (int i = 0; subs != null && i < subs.length(); i++) {
                    JSONObject sub = subs.optJSONObject(i);
                    if (sub.optString("lixian_url").equals(lixianUrl)) {
                        return copy("lixian_" + sub.optLong("taskid"), sub);
                    }
                }
            }
        }
        return lixianUrl;
    }

    /** The source address of a user's cloud-play video or BT file, offline task or BT task's file with these ids (a BT file's copy), or null. */
    static synchronized String byIds(String gcid, String cid) {
        for (List<JSONObject> mine : videos.values()) {
            for (JSONObject v : mine) {
                if (v.optString("gcid").equals(gcid) && v.optString("cid").equals(cid)) {
                    return v.optString("src_url");
                }
                JSONArray files = v.optJSONArray("files");
                for (int i = 0; files != null && i < files.length(); i++) {
                    JSONObject f = files.optJSONObject(i);
                    if (f.optString("gcid").equals(gcid) && f.optString("cid").equals(cid)) {
                        return copy(v.optString("src_url").substring("bt://".length()) + "_" + f.optInt("fileindex"), f);
                    }
                }
            }
        }
        for (List<JSONObject> mine : tasks.values()) {
            for (JSONObject task : mine) {
                JSONArray subs = task.optJSONArray("subtasks");
                for (int i = -1; i < (subs == null ? 0 : subs.length()); i++) {
                    JSONObject t = i < 0 ? task : subs.optJSONObject(i);
                    if (t.optString("gcid").equals(gcid) && t.optString("cid").equals(cid)) {
                        return source(t.optString("lixian_url"));
                    }
                }
            }
        }
        return null;
    }

    /** The copy of the file of a BT entry of a user's cloud-play list that an address names (the entry's address + "/" + its index), or null. */
    static synchronized String byAddress(String address) {
        for (List<JSONObject> mine : videos.values()) {
            for (JSONObject v : mine) {
                JSONArray files = v.optJSONArray("files");
                for (int i = 0; files != null && i < files.length(); i++) {
                    JSONObject f = files.optJSONObject(i);
                    if ((v.optString("src_url") + "/" + f.optInt("fileindex")).equalsIgnoreCase(address)) {
                        return copy(v.optString("src_url").substring("bt://".length()) + "_" + f.optInt("fileindex"), f);
                    }
                }
            }
        }
        return null;
    }

    /** A BT file's copy put on the file host (zeros of its size) under the key and its own name, which tells it a video. */
    private static String copy(String key, JSONObject file) {
        String name = file.has("taskname") ? file.optString("taskname") : file.optString("filename");
        return DownloadEndpoints.addFile(key + "/" + name, new byte[(int) file.optLong("filesize")]);
    }

    /** The file host's answer for the file at src (a file-host address), or 404. */
    private static StubServer.Response copy(String src, StubServer.Request r) {
        int at = src == null ? -1 : src.indexOf("/files/");
        return at < 0 ? StubServer.Response.text(404, r.path)
                : DownloadEndpoints.file(new StubServer.Request(r.method, r.host, src.substring(at), r.query, r.headers, r.body));
    }

    private static StubServer.Response lixian(StubServer.Request r) {
        if (r.path.startsWith("/file/")) {
            return copy(source("http://api.lixian.example" + r.path), r);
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
                    Map<String, Object> info = torrentInfo(in.optString("torrent"));
                    List<String[]> files = new ArrayList<>();
                    if (info.get("files") instanceof List) {
                        for (Object f : (List<?>) info.get("files")) {
                            Map<?, ?> file = (Map<?, ?>) f;
                            files.add(new String[] {String.join("/", ((List<?>) file.get("path")).toArray(new String[0])),
                                    String.valueOf(file.get("length"))});
                        }
                    } else {
                        files.add(new String[] {(String) info.get("name"), String.valueOf(info.get("length"))});
                    }
                    JSONArray index = in.optJSONArray("fileindex");
                    int n = index == null ? files.size() : index.length();
                    String title = in.optString("title");
                    JSONObject folder = newTask(title.isEmpty() ? (String) info.get("name") : title, 0, 100);
                    JSONArray subs = new JSONArray();
                    long total = 0;
                    for (int i = 0; i < n; i++) {
                        int fi = index == null ? i : index.getInt(i);
                        if (fi < 0 || fi >= files.size()) {
                            return StubServer.Response.json("{\"rtn\":2,\"msg\":\"no file " + fi + "\"}");
                        }
                        long size = Long.parseLong(files.get(fi)[1]);
                        total += size;
                        JSONObject sub = newTask(files.get(fi)[0], size, 1).put("fileindex", fi);
                        subs.put(sub.put("url", sub.getString("lixian_url")));
                    }
                    folder.put("subtasks", subs).put("filesize", total);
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

    /** The video app's offline space: the tasks of the user the session is of, in its names (a BT task is type 5), and their deletion. */
    private static synchronized StubServer.Response offline(StubServer.Request r) {
        try {
            String userId = r.query.get("userid");
            if (VideoLoginEndpoints.userIdOfSession(r.query.get("sessionid")) != Long.parseLong(userId)) {
                return StubServer.Response.json(new JSONObject().put("ret", 1).put("msg", "session过期").toString());
            }
            List<JSONObject> mine = list(tasks, userId);
            if (r.path.startsWith("/offline/list")) {
                JSONArray out = new JSONArray();
                for (JSONObject t : mine) {
                    out.put(new JSONObject().put("taskId", t.getLong("taskid")).put("fileName", t.optString("taskname"))
                            .put("fileSize", t.optLong("filesize")).put("gcid", t.optString("gcid")).put("cid", t.optString("cid"))
                            .put("taskType", t.optInt("class_type") == 100 ? 5 : 1).put("taskState", 2)
                            .put("progress", t.optInt("progress")).put("url", t.optString("url")));
                }
                return StubServer.Response.json(new JSONObject().put("ret", 0).put("total", mine.size()).put("tasks", out).toString());
            }
            if (r.path.startsWith("/offline/delete")) {
                JSONArray ids = new JSONObject(r.bodyText()).getJSONArray("taskIds");
                for (int i = 0; i < ids.length(); i++) {
                    long id = ids.getLong(i);
                    mine.removeIf(t -> t.optLong("taskid") == id);
                }
                return StubServer.Response.json("{\"ret\":0}");
            }
            return StubServer.Response.text(404, r.path);
        } catch (JSONException | NumberFormatException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    /** The info dictionary of a torrent sent as hex: names as text, lengths as numbers, lists and dictionaries. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> torrentInfo(String hex) throws JSONException {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            Object info = ((Map<String, Object>) bdecode(b, new int[1])).get("info");
            if (info instanceof Map) {
                return (Map<String, Object>) info;
            }
        } catch (RuntimeException e) {
            // not a torrent: answered below
        }
        throw new JSONException("not a torrent");
    }

    private static Object bdecode(byte[] b, int[] at) {
        byte c = b[at[0]];
        if (c == 'i' || Character.isDigit(c)) {
            int end = at[0];
            while (b[end] != (c == 'i' ? 'e' : ':')) {
                end++;
            }
            String number = new String(b, at[0] + (c == 'i' ? 1 : 0), end - at[0] - (c == 'i' ? 1 : 0), java.nio.charset.StandardCharsets.US_ASCII);
            at[0] = end + 1;
            if (c == 'i') {
                return Long.parseLong(number);
            }
            int length = Integer.parseInt(number);
            at[0] += length;
            // Byte strings become UTF-8 text here, whereas bencoding keeps them as raw bytes, so
            // binary fields such as piece hashes come out garbled; only names and lengths are read
            // from the result.
            return new String(b, end + 1, length, java.nio.charset.StandardCharsets.UTF_8);
        }
        at[0]++;
        List<Object> items = new ArrayList<>();
        while (b[at[0]] != 'e') {
            items.add(bdecode(b, at));
        }
        at[0]++;
        // Any lead byte other than 'i', a digit or 'l' is taken as the start of a dictionary,
        // while bencoding itself allows only 'd' there.
        if (c == 'l') {
            return items;
        }
        Map<String, Object> dict = new LinkedHashMap<>();
        for (int i = 0; i + 1 < items.size(); i += 2) {
            dict.put((String) items.get(i), items.get(i + 1));
        }
        return dict;
    }

    private static JSONObject newTask(String name, long size, int classType) throws JSONException {
        long id = nextTaskId++;
        return new JSONObject().put("taskid", id).put("taskname", name).put("filesize", size)
                .put("class_type", classType).put("progress", 100).put("commit_time", System.currentTimeMillis() / 1000)
                .put("lixian_url", "http://api.lixian.example/file/" + id)
                .put("cid", String.format("%040X", id)).put("gcid", String.format("%040X", id * 31));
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
