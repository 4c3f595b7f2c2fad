package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-ins for the video app's download and search services.
 * <ul>
 * <li>i.vod.example /req_download_url: the cloud-play service's download addresses. A cloud file
 * (addCloudFile) is offered in the resolutions given, each a file on dl.example; others answer
 * ret 2.</li>
 * <li>homecloud.example: the remote download service. The boxes it sends tasks to are other
 * machines, so they are not rebuilt: a box is a record (pid, name, folders, free space, online)
 * with its task list, waiting under its binding code (announceBox) until a user binds it, then
 * the user's until unbound; each command changes the record as the box would report it. A task
 * sent with no size gets the length its link's host answers, as the box learns it when it starts.</li>
 * <li>The video search: rules (static-a.example), hot words (hotwords.example), the full search
 * (search.example with wd=, JSON; a result's resource_id and movieid are its hash) with its
 * results' details (wireless.yun.vip.cyvolio.com/cloudPlay, search_detail_req: the title and the
 * result's one video) and a BT site (bt.search.example, an HTML page of magnet links), all from a
 * catalogue tests fill (addSearchResult); the list of forbidden sites (wireless.vendor.example).</li>
 * </ul>
 */
public final class VideoDownloadEndpoints {

    private static final Map<String, JSONObject> cloudFiles = new LinkedHashMap<>();
    private static final Map<String, JSONObject> waitingBoxes = new LinkedHashMap<>();
    private static final Map<String, Map<String, JSONObject>> boxesByUser = new LinkedHashMap<>();
    private static final JSONArray searchResults = new JSONArray();
    private static final JSONArray hotWords = new JSONArray();
    private static final JSONArray forbidden = new JSONArray();
    private static long nextTaskId = 100;

    private VideoDownloadEndpoints() {
    }

    public static void register() {
        StubServer.route("i.vod.example", 80, "/req_download_url", VideoDownloadEndpoints::downloadUrl);
        StubServer.route("homecloud.example", 80, "/", VideoDownloadEndpoints::remote);
        StubServer.route("static-a.example", 80, "/search_custom_site_rule.html", VideoDownloadEndpoints::rules);
        StubServer.route("hotwords.example", 80, "/mobile/search_recommend_jsonarray",
                r -> StubServer.Response.json(hotWordsText()));
        StubServer.route("bt.search.example", 80, "/search", VideoDownloadEndpoints::btSearch);
        StubServer.route("wireless.yun.vip.cyvolio.com", 80, "/cloudPlay", VideoDownloadEndpoints::searchDetail);
        StubServer.route("wireless.vendor.example", 80, "/forbidden_url.xml", VideoDownloadEndpoints::forbiddenList);
    }

    // ---- cloud-play download addresses ----

    /**
     * A cloud file (by its link, or its gcid) offered in the resolutions given (the protocol's
     * resolution_type values, 6 the original); each is a file on dl.example.
     */
    public static synchronized void addCloudFile(String url, String gcid, String name, byte[] data, int... resolutions) {
        try {
            JSONArray urls = new JSONArray();
            for (int type : resolutions) {
                String fileName = type + "_" + name;
                urls.put(new JSONObject().put("vod_url", DownloadEndpoints.addFile(fileName, data))
                        .put("cid", "CID" + type + gcid).put("gcid", gcid).put("file_size", data.length)
                        .put("resolution_type", type));
            }
            JSONObject file = new JSONObject().put("ret", 0).put("state", 0).put("play_url", urls);
            cloudFiles.put(url, file);
            cloudFiles.put(gcid, file);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized StubServer.Response downloadUrl(StubServer.Request r) {
        JSONObject file = cloudFiles.get(r.query.get("url"));
        if (file == null) {
            file = cloudFiles.get(r.query.get("gcid"));
        }
        try {
            JSONObject resp = file != null ? file : new JSONObject().put("ret", 2).put("state", 0);
            return StubServer.Response.json(new JSONObject().put("resp", resp).toString());
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    // ---- remote download boxes ----

    /** A box showing binding code code, with one folder and its free bytes. */
    public static synchronized void announceBox(String code, String pid, String name, String folder, long free) {
        try {
            waitingBoxes.put(code, new JSONObject().put("pid", pid).put("name", name).put("type", 10)
                    .put("online", 1).put("path_list", folder).put("lastLoginTime", "1700000000")
                    .put("free", free).put("tasks", new JSONArray()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The tasks on a user's box (for checks). */
    public static synchronized JSONArray tasks(long userId, String pid) {
        JSONObject box = boxes(String.valueOf(userId)).get(pid);
        return box == null ? new JSONArray() : box.optJSONArray("tasks");
    }

    private static Map<String, JSONObject> boxes(String userId) {
        return boxesByUser.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private static synchronized StubServer.Response remote(StubServer.Request r) {
        try {
            String user = r.query.get("userid");
            if (user == null || user.isEmpty() || r.query.get("sessionid") == null) {
                return ok(new JSONObject().put("rtn", 1004).put("msg", "请重新登录"));
            }
            Map<String, JSONObject> boxes = boxes(user);
            String op = r.path.substring(1);
            String pid = r.query.get("pid");
            JSONObject box = pid == null ? null : boxes.get(pid);
            switch (op) {
                case "listPeer": {
                    JSONArray peers = new JSONArray();
                    for (JSONObject b : boxes.values()) {
                        JSONObject p = new JSONObject(b.toString());
                        p.remove("tasks");
                        p.remove("free");
                        peers.put(p);
                    }
                    return ok(new JSONObject().put("rtn", 0).put("peerList", peers));
                }
                case "bind": {
                    JSONObject waiting = waitingBoxes.remove(r.query.get("key"));
                    if (waiting == null) {
                        return ok(new JSONObject().put("rtn", 202).put("msg", "绑定码无效"));
                    }
                    boxes.put(waiting.getString("pid"), waiting);
                    return ok(new JSONObject().put("rtn", 0).put("pid", waiting.getString("pid")));
                }
                case "unbind":
                    return ok(new JSONObject().put("rtn", boxes.remove(pid) != null ? 0 : 404));
                case "boxSpace": {
                    if (box == null) {
                        return ok(new JSONObject().put("rtn", 404));
                    }
                    JSONArray space = new JSONArray();
                    for (String path : String.valueOf(r.query.get("paths")).split(";")) {
                        space.put(new JSONObject().put("path", path)
                                .put("remain", path.equals(box.getString("path_list")) ? box.getLong("free") : -1));
                    }
                    return ok(new JSONObject().put("rtn", 0).put("space", space));
                }
                case "list": {
                    if (box == null) {
                        return ok(new JSONObject().put("rtn", 404));
                    }
                    JSONArray tasks = box.getJSONArray("tasks");
                    int done = 0;
                    for (int i = 0; i < tasks.length(); i++) {
                        done += tasks.getJSONObject(i).getInt("state") == 11 ? 1 : 0;
                    }
                    return ok(new JSONObject().put("rtn", 0).put("tasks", tasks)
                            .put("completeNum", done).put("dlNum", tasks.length() - done));
                }
                case "createTask": {
                    if (box == null) {
                        return ok(new JSONObject().put("rtn", 404));
                    }
                    String json = URLDecoder.decode(r.bodyText().replaceFirst("^json=", ""), StandardCharsets.UTF_8);
                    JSONObject req = new JSONObject(json);
                    JSONArray reqTasks = req.getJSONArray("tasks");
                    JSONArray res = new JSONArray();
                    for (int i = 0; i < reqTasks.length(); i++) {
                        JSONObject t = reqTasks.getJSONObject(i);
                        long id = nextTaskId++;
                        box.getJSONArray("tasks").put(new JSONObject().put("id", id).put("name", t.optString("name"))
                                .put("url", t.optString("url")).put("path", req.optString("path"))
                                .put("size", t.optLong("filesize") > 0 ? t.optLong("filesize") : sizeAt(t.optString("url")))
                                .put("progress", 0).put("speed", 0)
                                .put("state", 0).put("createTime", "0"));
                        res.put(new JSONObject().put("result", 0).put("id", id).put("taskid", 1)
                                .put("name", t.optString("name")).put("url", t.optString("url")));
                    }
                    return ok(new JSONObject().put("rtn", 0).put("tasks", res));
                }
                case "pause":
                case "start":
                case "del":
                    return ok(operate(box, op, String.valueOf(r.query.get("tasks"))));
                default:
                    return StubServer.Response.text(404, "no such command " + op);
            }
        } catch (Exception e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    /** A task sent with no size: the length the link's host answers as the box starts fetching it (0 if none). */
    private static long sizeAt(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                return c.getResponseCode() / 100 == 2 ? Math.max(0, c.getContentLengthLong()) : 0;
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** tasks is id_state,...; a box that is gone or offline answers 101 for each. */
    private static JSONObject operate(JSONObject box, String op, String tasks) throws JSONException {
        JSONArray res = new JSONArray();
        for (String t : tasks.split(",")) {
            long id = Long.parseLong(t.split("_")[0]);
            int result = 101;
            if (box != null && box.getInt("online") == 1) {
                JSONArray list = box.getJSONArray("tasks");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject task = list.getJSONObject(i);
                    if (task.getLong("id") == id) {
                        if (op.equals("del")) {
                            list.remove(i);
                        } else {
                            task.put("state", op.equals("pause") ? 9 : 0);
                        }
                        result = 0;
                        break;
                    }
                }
            }
            res.put(new JSONObject().put("taskId", id).put("result", result));
        }
        return new JSONObject().put("rtn", 0).put("tasks", res);
    }

    private static StubServer.Response ok(JSONObject o) {
        return StubServer.Response.json(o.toString());
    }

    // ---- search ----

    /** A search result: the full search lists it (JSON), the BT site shows its magnet link. */
    public static synchronized void addSearchResult(String title, String hash, long size) {
        try {
            searchResults.put(new JSONObject().put("title", title).put("hash", hash).put("file_size", size));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the search results earlier tests added. */
    public static synchronized void clearSearchResults() {
        while (searchResults.length() > 0) {
            searchResults.remove(0);
        }
    }

    public static synchronized void addHotWord(String word) {
        hotWords.put(word);
    }

    public static synchronized void addForbiddenSite(String url) {
        forbidden.put(url);
    }

    private static synchronized String hotWordsText() {
        return hotWords.toString();
    }

    /** The engine rules the service hands out: the full search and the BT site. */
    private static synchronized StubServer.Response rules(StubServer.Request r) {
        try {
            JSONArray list = new JSONArray()
                    .put(new JSONObject().put("id_4_report", 0).put("title", "全网搜片").put("sort", 0)
                            .put("url_4_display", "http://search.example/")
                            .put("url_pattern", "http://search.example/search?wd={searchTerms}&type=0&since=0&count=50&ie=utf8")
                            .put("sniffer", new JSONObject().put("sniffer_id", 4)))
                    .put(new JSONObject().put("id_4_report", 1).put("title", "BT搜索").put("sort", 1)
                            .put("url_4_display", "http://bt.search.example/")
                            .put("url_pattern", "http://bt.search.example/search?q={searchTerms}&p={page}")
                            .put("multi_page", true).put("page_start_point", 1)
                            .put("sniffer", new JSONObject().put("sniffer_id", 1)));
            return ok(new JSONObject().put("advice_engine_list", list));
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    private static synchronized java.util.List<JSONObject> matching(String keyword) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < searchResults.length(); i++) {
            JSONObject o = searchResults.getJSONObject(i);
            if (keyword != null && o.getString("title").contains(keyword)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The full search (search.example/search?wd=...): the matching results as JSON. */
    static StubServer.Response fullSearch(StubServer.Request r) {
        try {
            JSONArray res = new JSONArray();
            for (JSONObject o : matching(r.query.get("wd"))) {
                res.put(new JSONObject().put("title", o.getString("title")).put("file_size", String.valueOf(o.getLong("file_size")))
                        .put("gcid", o.getString("hash")).put("type", 1).put("resource_id", o.getString("hash"))
                        .put("movieid", o.getString("hash"))
                        .put("url", "magnet:?xt=urn:btih:" + o.getString("hash")));
            }
            return ok(new JSONObject().put("rtn", 0).put("data", new JSONObject().put("since", "0")
                    .put("count", String.valueOf(res.length())).put("res_list", res)));
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    /** A full search result's detail (Command_id=search_detail_req&amp;resource_id=): its title and its one video. */
    private static synchronized StubServer.Response searchDetail(StubServer.Request r) {
        try {
            for (int i = 0; i < searchResults.length(); i++) {
                JSONObject o = searchResults.getJSONObject(i);
                if ("search_detail_req".equals(r.query.get("Command_id")) && o.getString("hash").equals(r.query.get("resource_id"))) {
                    JSONObject video = new JSONObject().put("title", o.getString("title")).put("gcid", o.getString("hash"))
                            .put("url", "magnet:?xt=urn:btih:" + o.getString("hash")).put("file_size", o.getLong("file_size"));
                    return ok(new JSONObject().put("rtn_code", 0).put("resource_id", o.getString("hash"))
                            .put("info_title", o.getString("title")).put("video_list", new JSONArray().put(video)));
                }
            }
            return StubServer.Response.text(404, "no such resource");
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    /** The BT site: a page of the matching results' magnet links; pages after the first are empty. */
    private static StubServer.Response btSearch(StubServer.Request r) {
        StringBuilder sb = new StringBuilder("<html><body><ul>");
        try {
            if ("1".equals(r.query.get("p"))) {
                for (JSONObject o : matching(r.query.get("q"))) {
                    sb.append("<li><a href=\"magnet:?xt=urn:btih:").append(o.getString("hash")).append("&dn=")
                            .append(java.net.URLEncoder.encode(o.getString("title"), StandardCharsets.UTF_8))
                            .append("\">").append(o.getString("title")).append("</a></li>");
                }
            }
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
        return new StubServer.Response(200, "text/html; charset=utf-8",
                sb.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized StubServer.Response forbiddenList(StubServer.Request r) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><forbidden_urls>");
        for (int i = 0; i < forbidden.length(); i++) {
            sb.append("<url>").append(forbidden.optString(i).replace("&", "&amp;")).append("</url>");
        }
        return new StubServer.Response(200, "text/xml; charset=utf-8",
                sb.append("</forbidden_urls>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
