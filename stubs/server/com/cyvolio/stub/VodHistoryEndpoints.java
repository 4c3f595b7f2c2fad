package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The play-history service (vod-api.example). Each user (the userid of the Cookie) has a
 * list of videos played, newest first, paged by req_num/req_offset; a BT entry (url bt://hash) has
 * its files, answered by req_subBT. A request without a signed-in user is refused (ret 1).
 */
public final class VodHistoryEndpoints {
    private static final Map<String, List<JSONObject>> history = new LinkedHashMap<>();
    private static final Map<String, List<JSONObject>> btFiles = new LinkedHashMap<>();
    private static final Pattern PAGE = Pattern.compile("/req_num/(\\d+)/req_offset/(\\d+)");
    private static final Pattern HASH = Pattern.compile("/info_hash/([^/]+)");

    private VodHistoryEndpoints() {
    }

    public static void register() {
        StubServer.route("vod-api.example", 80, "/req_history_play_list", VodHistoryEndpoints::list);
        StubServer.route("vod-api.example", 80, "/req_subBT", VodHistoryEndpoints::subBt);
    }

    public static synchronized void reset() {
        history.clear();
        btFiles.clear();
    }

    /** Puts a played video at the top of a user's history. */
    public static synchronized void addPlayed(long userId, String name, String srcUrl, long size, String createTime) {
        try {
            history.computeIfAbsent(String.valueOf(userId), k -> new ArrayList<>()).add(0, new JSONObject()
                    .put("file_name", URLEncoder.encode(name, StandardCharsets.UTF_8)).put("src_url", srcUrl)
                    .put("url", srcUrl).put("url_hash", Integer.toHexString(srcUrl.hashCode()))
                    .put("cid", "").put("gcid", "").put("file_size", size).put("duration", 0)
                    .put("from", "cloud").put("createtime", createTime));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String user(StubServer.Request r) {
        String cookie = r.headers.getOrDefault("cookie", "");
        Matcher m = Pattern.compile("userid=(\\d+)").matcher(cookie);
        return m.find() && !m.group(1).equals("0") ? m.group(1) : null;
    }

    private static StubServer.Response list(StubServer.Request r) throws java.io.IOException {
        synchronized (VodHistoryEndpoints.class) {
            try {
                String user = user(r);
                if (user == null) {
                    return StubServer.Response.json(new JSONObject().put("resp", new JSONObject().put("ret", 1)).toString());
                }
                List<JSONObject> all = history.getOrDefault(user, new ArrayList<>());
                Matcher m = PAGE.matcher(r.path);
                boolean paged = m.find();
                int num = paged ? Integer.parseInt(m.group(1)) : 20;
                int offset = paged ? Integer.parseInt(m.group(2)) : 0;
                JSONArray page = new JSONArray();
                for (int i = offset; i < Math.min(all.size(), offset + num); i++) {
                    page.put(all.get(i));
                }
                return StubServer.Response.json(new JSONObject().put("resp", new JSONObject().put("ret", 0)
                        .put("record_num", all.size()).put("type", r.query.getOrDefault("type", "all"))
                        .put("history_play_list", page)).toString());
            } catch (JSONException e) {
                return StubServer.Response.text(500, String.valueOf(e));
            }
        }
    }

    private static StubServer.Response subBt(StubServer.Request r) {
        synchronized (VodHistoryEndpoints.class) {
            try {
                Matcher m = HASH.matcher(r.path);
                String hash = m.find() ? m.group(1) : "";
                List<JSONObject> files = btFiles.getOrDefault(hash, new ArrayList<>());
                JSONArray list = new JSONArray();
                for (JSONObject f : files) {
                    list.put(f);
                }
                return StubServer.Response.json(new JSONObject().put("resp", new JSONObject().put("ret", 0)
                        .put("record_num", files.size()).put("info_hash", hash).put("subfile_list", list)).toString());
            } catch (JSONException e) {
                return StubServer.Response.text(500, String.valueOf(e));
            }
        }
    }
}
