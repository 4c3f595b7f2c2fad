package com.cyvolio.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parts G and I: the nearby setting server (nearby.m.service.example), the Weibo share stat server
 * (stat.share.example) and the two WeChat share stat servers (cnc. and tel.stat.example). The
 * nearby setting is kept per user (off until set); share stat events and WeChat share records are
 * kept in arrival order.
 */
public final class GiEndpoints {
    private static final Map<String, Boolean> nearby = new LinkedHashMap<>();
    private static final List<Map<String, String>> shareEvents = new ArrayList<>();
    private static final List<String> wechatShares = new ArrayList<>();

    private GiEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("nearby.m.service.example", 80, "/setting", GiEndpoints::nearbySetting);
        StubServer.route("stat.share.example", 80, "/weibo_share", GiEndpoints::shareStat);
        StubServer.route("cnc.stat.example", 80, "/cgi-bin/wx_share", GiEndpoints::wechatShare);
        StubServer.route("tel.stat.example", 80, "/cgi-bin/wx_share", GiEndpoints::wechatShare);
    }

    public static synchronized void reset() {
        nearby.clear();
        shareEvents.clear();
        wechatShares.clear();
    }

    /** The stored nearby setting of a user. */
    public static synchronized boolean nearbyOf(long userId) {
        Boolean on = nearby.get(String.valueOf(userId));
        return on != null && on;
    }

    public static synchronized List<Map<String, String>> shareEvents() {
        return new ArrayList<>(shareEvents);
    }

    /** The WeChat share records (JSON text) posted, one per server and attempt. */
    public static synchronized List<String> wechatShares() {
        return new ArrayList<>(wechatShares);
    }

    private static synchronized StubServer.Response wechatShare(StubServer.Request request) {
        String body = request.bodyText();
        if (!body.trim().startsWith("{")) {
            return StubServer.Response.json("{\"statu\":1}");
        }
        wechatShares.add(body);
        return StubServer.Response.json("{\"statu\":0}");
    }

    private static synchronized StubServer.Response nearbySetting(StubServer.Request request) {
        Map<String, String> fields = "POST".equals(request.method) ? request.form() : request.query;
        String user = fields.get("userid");
        if (user == null || user.isEmpty()) {
            return StubServer.Response.json("{\"result\":1}");
        }
        if ("POST".equals(request.method)) {
            String value = fields.get("nearby");
            if (!"0".equals(value) && !"1".equals(value)) {
                return StubServer.Response.json("{\"result\":2}");
            }
            nearby.put(user, "1".equals(value));
        }
        return StubServer.Response.json("{\"result\":0,\"nearby\":" + (nearbyOf(Long.parseLong(user)) ? 1 : 0) + "}");
    }

    private static synchronized StubServer.Response shareStat(StubServer.Request request) {
        shareEvents.add(new LinkedHashMap<>(request.query));
        return StubServer.Response.json("{\"result\":0}");
    }
}
