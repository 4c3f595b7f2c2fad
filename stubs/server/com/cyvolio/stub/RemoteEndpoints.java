package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain stand-in for the remote-control service (m.remote-portal.example). The boxes it
 * commands are other machines, so they are not rebuilt: a box is a record here (id, name, type,
 * folders, free space, online) with its task list, and each command changes that record the way
 * the box would report it. A box waits under its bind code (announceBox) until a user binds it;
 * then it belongs to that user until unbound. A box's folders are one text joined by ';', as the
 * device list's path_list carries them; a url task keeps the folder it was added to.
 */
public final class RemoteEndpoints {

    /** Task states the app reads: 0 downloading, 9 paused, 11 finished. */
    public static final int RUNNING = 0;
    public static final int PAUSED = 9;
    public static final int FINISHED = 11;

    private static final Map<String, JSONObject> waiting = new LinkedHashMap<>();
    private static final Map<String, Map<String, JSONObject>> bound = new LinkedHashMap<>();
    private static final Map<String, JSONObject> uploads = new LinkedHashMap<>();
    private static long nextTaskId = 5000;
    private static int nextUpload = 1;

    private RemoteEndpoints() {
    }

    public static void register() {
        StubServer.route("m.remote-portal.example", 80, "/v2/requestControl", RemoteEndpoints::control);
        StubServer.route("m.remote-portal.example", 80, "/v2/upload", RemoteEndpoints::upload);
    }

    /** A box that shows bind code code and can be bound with it; folder: its folders, joined by ';'. */
    public static synchronized void announceBox(String code, String pid, String name, int type, String folder,
            long freeBytes) {
        try {
            waiting.put(code, new JSONObject().put("pid", pid).put("name", name).put("type", type)
                    .put("folder", folder).put("free", freeBytes).put("online", 1).put("tasks", new JSONArray()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a task on a bound box, as if it had been started there. */
    public static synchronized long addTask(long userId, String pid, String name, long size, int state) {
        JSONObject box = boxes(String.valueOf(userId)).get(pid);
        long id = nextTaskId++;
        try {
            box.getJSONArray("tasks").put(task(id, name, "", size, state));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** The folders of a user's bound box, or null when the user has no such box. */
    public static synchronized JSONArray folders(long userId, String pid) {
        JSONObject box = boxes(String.valueOf(userId)).get(pid);
        return box == null ? null : new JSONArray(java.util.Arrays.asList(box.optString("folder").split(";")));
    }

    /** The folder a task of that name was added to on a user's bound box, or null when it has none. */
    public static synchronized String taskFolder(long userId, String pid, String name) {
        JSONObject box = boxes(String.valueOf(userId)).get(pid);
        JSONArray tasks = box == null ? new JSONArray() : box.optJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) {
            if (tasks.optJSONObject(i).optString("name").equals(name)) {
                return tasks.optJSONObject(i).optString("path");
            }
        }
        return null;
    }

    public static synchronized int boxCount(long userId) {
        return boxes(String.valueOf(userId)).size();
    }

    /** The state of a task, or -1 when the box has no such task. */
    public static synchronized int taskState(long userId, String pid, long taskId) {
        JSONObject t = findTask(boxes(String.valueOf(userId)).get(pid), taskId);
        return t == null ? -1 : t.optInt("state");
    }

    public static synchronized int taskCount(long userId, String pid) {
        JSONObject box = boxes(String.valueOf(userId)).get(pid);
        return box == null ? 0 : box.optJSONArray("tasks").length();
    }

    public static synchronized String boxName(long userId, String pid) {
        JSONObject box = boxes(String.valueOf(userId)).get(pid);
        return box == null ? null : box.optString("name");
    }

    public static synchronized void reset() {
        waiting.clear();
        bound.clear();
        uploads.clear();
    }

    private static Map<String, JSONObject> boxes(String userId) {
        return bound.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private static JSONObject task(long id, String name, String url, long size, int state) throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("url", url).put("size", size)
                .put("progress", state == FINISHED ? 10000 : 0).put("speed", 0).put("state", state)
                .put("failCode", 0).put("type", 0)
                .put("vipChannel", new JSONObject().put("type", 0).put("dlBytes", 0).put("speed", 0)
                        .put("opened", 0).put("available", 1).put("failCode", 0))
                .put("lixianChannel", new JSONObject().put("state", 0).put("speed", 0).put("dlBytes", 0)
                        .put("failCode", 0));
    }

    private static JSONObject findTask(JSONObject box, long id) {
        if (box == null) {
            return null;
        }
        JSONArray tasks = box.optJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) {
            if (tasks.optJSONObject(i).optLong("id") == id) {
                return tasks.optJSONObject(i);
            }
        }
        return null;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static StubServer.Response control(StubServer.Request r) {
        synchronized (RemoteEndpoints.class) {
            try {
                JSONObject request = new JSONObject(r.bodyText());
                String user = String.valueOf(request.getJSONObject("userInfo").getLong("userid"));
                String command = request.getString("commandType");
                String pid = request.optString("attachment");
                JSONObject info = request.getJSONObject("commandInfo");
                JSONObject result = run(user, command, pid, info, r);
                return StubServer.Response.json(new JSONObject().put("commandType", command)
                        .put("attachment", pid).put("commandInfo", result).toString());
            } catch (JSONException e) {
                return StubServer.Response.text(400, "bad request: " + e.getMessage());
            }
        }
    }

    private static JSONObject run(String user, String command, String pid, JSONObject info, StubServer.Request r)
            throws JSONException {
        Map<String, JSONObject> boxes = boxes(user);
        JSONObject box = boxes.get(pid);
        JSONObject result = new JSONObject().put("rtn", 0);
        switch (command) {
            case "bind": {
                JSONObject waitingBox = waiting.remove(info.optString("key"));
                if (waitingBox == null) {
                    return result.put("rtn", 1);
                }
                boxes.put(waitingBox.getString("pid"), waitingBox);
                return result.put("accountType", 0).put("presentVip", 0);
            }
            case "listPeer": {
                JSONArray peers = new JSONArray();
                for (JSONObject b : boxes.values()) {
                    peers.put(new JSONObject().put("pid", b.getString("pid")).put("type", b.getInt("type"))
                            .put("name", enc(b.getString("name"))).put("path_list", enc(b.getString("folder")))
                            .put("online", b.getInt("online")).put("status", 0));
                }
                return result.put("peerList", peers);
            }
        }
        if (box == null) {
            // A box that is not bound to this user is offline to it.
            return result.put("rtn", 101);
        }
        JSONArray tasks = box.getJSONArray("tasks");
        switch (command) {
            case "list": {
                int finished = 0;
                for (int i = 0; i < tasks.length(); i++) {
                    finished += tasks.getJSONObject(i).getInt("state") == FINISHED ? 1 : 0;
                }
                return result.put("completeNum", finished).put("dlNum", tasks.length() - finished).put("tasks", tasks);
            }
            case "boxSpace": {
                JSONArray space = new JSONArray();
                for (String folder : box.getString("folder").split(";")) {
                    space.put(new JSONObject().put("path", folder).put("remain", box.getLong("free")));
                }
                return result.put("space", space);
            }
            case "start":
            case "pause":
            case "del": {
                JSONArray results = new JSONArray();
                JSONArray asked = info.getJSONArray("tasks");
                for (int i = 0; i < asked.length(); i++) {
                    long id = asked.getJSONObject(i).getLong("id");
                    JSONObject t = findTask(box, id);
                    if (t == null) {
                        results.put(new JSONObject().put("id", id).put("result", 301));
                        continue;
                    }
                    if (command.equals("del")) {
                        for (int j = 0; j < tasks.length(); j++) {
                            if (tasks.getJSONObject(j).getLong("id") == id) {
                                tasks.remove(j);
                                break;
                            }
                        }
                    } else if (t.getInt("state") != FINISHED) {
                        t.put("state", command.equals("start") ? RUNNING : PAUSED);
                    }
                    results.put(new JSONObject().put("id", id).put("result", 0));
                }
                return result.put("tasks", results);
            }
            case "createUrlTask": {
                JSONArray results = new JSONArray();
                JSONArray asked = info.getJSONArray("tasks");
                for (int i = 0; i < asked.length(); i++) {
                    JSONObject a = asked.getJSONObject(i);
                    long id = nextTaskId++;
                    tasks.put(task(id, a.optString("name"), a.optString("url"), a.optLong("filesize"), RUNNING)
                            .put("path", info.optString("path")));
                    results.put(new JSONObject().put("id", id).put("result", 0));
                }
                return result.put("tasks", results);
            }
            case "createBtUpload": {
                String token = String.valueOf(nextUpload++);
                uploads.put(token, new JSONObject().put("user", user).put("pid", pid));
                return result.put("url", "http://m.remote-portal.example/v2/upload?token=" + token);
            }
            case "openVipChannel":
            case "openLixianChannel": {
                JSONObject t = findTask(box, info.getLong("taskid"));
                if (t == null) {
                    return result.put("rtn", 301);
                }
                String channel = command.equals("openVipChannel") ? "vipChannel" : "lixianChannel";
                t.getJSONObject(channel).put(command.equals("openVipChannel") ? "opened" : "state", 1);
                return result;
            }
            case "rename":
                box.put("name", URLDecoder.decode(info.getString("boxName"), StandardCharsets.UTF_8));
                return result;
            case "unbind":
                boxes.remove(pid);
                return result;
            default:
                return result.put("rtn", 1);
        }
    }

    /** The torrent of a createBtUpload: becomes a running task of the box it was sent for. */
    private static StubServer.Response upload(StubServer.Request r) {
        synchronized (RemoteEndpoints.class) {
            try {
                JSONObject up = uploads.remove(r.query.get("token"));
                if (up == null || r.body.length == 0) {
                    return StubServer.Response.json("{\"rtn\":1}");
                }
                String body = new String(r.body, StandardCharsets.ISO_8859_1);
                int at = body.indexOf("filename=\"");
                String name = at < 0 ? "torrent" : URLDecoder.decode(
                        body.substring(at + 10, body.indexOf('"', at + 10)), StandardCharsets.UTF_8);
                JSONObject box = boxes(up.getString("user")).get(up.getString("pid"));
                box.getJSONArray("tasks").put(task(nextTaskId++, name, "", r.body.length, RUNNING));
                return StubServer.Response.json("{\"rtn\":0}");
            } catch (JSONException e) {
                return StubServer.Response.text(400, e.getMessage());
            }
        }
    }
}
