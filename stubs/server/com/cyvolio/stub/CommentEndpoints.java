package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment service. Each resource's comments are kept here (newest first); listing a
 * page older than a given comment, posting and deleting (by the author only) read and change them.
 */
public final class CommentEndpoints {

    private static final Map<Long, List<JSONObject>> comments = new LinkedHashMap<>();
    private static long nextId = 500;

    public static void register() {
        StubServer.route("comment.m.service.example", 80, "/cgi-bin/queryComment", CommentEndpoints::list);
        StubServer.route("comment.example", 80, "/cgi-bin/commitComment", CommentEndpoints::commit);
        StubServer.route("back.example", 80, "/api/external/DelComment", CommentEndpoints::delete);
    }

    public static synchronized void reset() {
        comments.clear();
    }

    /** Adds a comment as if the user had posted it; returns its id. */
    public static synchronized String add(long resourceId, long userId, String userName, String content, long time) {
        String id = String.valueOf(nextId++);
        try {
            comments.computeIfAbsent(resourceId, k -> new ArrayList<>()).add(0, new JSONObject()
                    .put("commentID", id).put("userID", userId).put("userName", userName).put("iconURL", "")
                    .put("content", content).put("publicTime", time));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    public static synchronized List<String> contents(long resourceId) {
        List<String> out = new ArrayList<>();
        for (JSONObject c : comments.getOrDefault(resourceId, new ArrayList<>())) {
            out.add(c.optString("content"));
        }
        return out;
    }

    private static long num(Map<String, String> m, String key, long def) {
        String v = m.get(key);
        try {
            return v == null || v.isEmpty() ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A page of up to num comments older than curOldestRecordID (the first page when it is no id here). */
    private static synchronized StubServer.Response list(StubServer.Request r) {
        List<JSONObject> all = comments.getOrDefault(num(r.query, "resourceID", -1), new ArrayList<>());
        String oldest = r.query.getOrDefault("curOldestRecordID", "");
        int count = (int) num(r.query, "num", 20);
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).optString("commentID").equals(oldest)) {
                from = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        for (int i = from; i < all.size() && page.length() < count; i++) {
            page.put(all.get(i));
        }
        try {
            return StubServer.Response.json(new JSONObject().put("rtn", 0).put("errorReason", "")
                    .put("isEnd", from + page.length() >= all.size() ? 1 : 0).put("commentInfoList", page).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServer.Response commit(StubServer.Request r) {
        Map<String, String> f = r.form();
        try {
            if (num(f, "isGag", 0) == 1) {
                return StubServer.Response.json(new JSONObject().put("rtn", 2).put("errorReason", "您已被禁言").toString());
            }
            long time = System.currentTimeMillis();
            String id = add(num(f, "resourceID", -1), num(f, "userID", 0), f.getOrDefault("userName", ""),
                    f.getOrDefault("content", ""), time);
            return StubServer.Response.json(new JSONObject().put("rtn", 0).put("errorReason", "")
                    .put("commentID", id).put("commentTime", time).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized StubServer.Response delete(StubServer.Request r) {
        List<JSONObject> all = comments.getOrDefault(num(r.query, "resourceID", -1), new ArrayList<>());
        String id = r.query.getOrDefault("commentID", "");
        try {
            for (JSONObject c : all) {
                if (c.optString("commentID").equals(id)) {
                    if (c.optLong("userID") != num(r.query, "userID", 0)) {
                        return StubServer.Response.json(new JSONObject().put("rtn", 3)
                                .put("errorReason", "只能删除自己的评论").toString());
                    }
                    all.remove(c);
                    return StubServer.Response.json(new JSONObject().put("rtn", 0).put("errorReason", "")
                            .put("commentID", id).toString());
                }
            }
            return StubServer.Response.json(new JSONObject().put("rtn", 1).put("errorReason", "评论不存在或已被删除").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
