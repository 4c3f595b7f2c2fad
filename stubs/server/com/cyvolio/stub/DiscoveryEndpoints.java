package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The nearby setting server (nearby.m.service.example), the Weibo share stat server
 * (stat.share.example), the two WeChat share stat servers (cnc. and tel.stat.example) and the points
 * service (points.m.vendor.example). The nearby setting and the points are kept per user (off and
 * none until set); share stat events and WeChat share records are kept in arrival order.
 */
public final class DiscoveryEndpoints {
    private static final Map<String, Boolean> nearby = new LinkedHashMap<>();
    private static final List<Map<String, String>> shareEvents = new ArrayList<>();
    private static final List<String> wechatShares = new ArrayList<>();
    /** Friend service members by contact key (MD5 of the phone digits), with how much they shared. */
    private static final Map<String, Integer> members = new LinkedHashMap<>();
    private static final List<String> contactUploads = new ArrayList<>();
    /** Each user's points: those held and those spent. */
    private static final Map<String, long[]> points = new LinkedHashMap<>();

    private DiscoveryEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("nearby.m.service.example", 80, "/setting", DiscoveryEndpoints::nearbySetting);
        StubServer.route("points.m.vendor.example", 80, "/cgi-bin/integra_inquiry", DiscoveryEndpoints::points);
        StubServer.route("stat.share.example", 80, "/weibo_share", DiscoveryEndpoints::shareStat);
        StubServer.route("friend.m.service.example", 80, "/contacts", DiscoveryEndpoints::contacts);
        StubServer.route("m.funplay.example", 80, "/climax/", DiscoveryEndpoints::climax);
        StubServer.route("ad.m.service.example", 80, "/", DiscoveryEndpoints::ads);
        StubServer.route("cnc.stat.example", 80, "/cgi-bin/wx_share", DiscoveryEndpoints::wechatShare);
        StubServer.route("tel.stat.example", 80, "/cgi-bin/wx_share", DiscoveryEndpoints::wechatShare);
    }

    public static synchronized void reset() {
        nearby.clear();
        shareEvents.clear();
        wechatShares.clear();
        members.clear();
        contactUploads.clear();
        points.clear();
        climaxClips.clear();
        ads.clear();
        adReports.clear();
    }

    /** The stored nearby setting of a user. */
    public static synchronized boolean nearbyOf(long userId) {
        Boolean on = nearby.get(String.valueOf(userId));
        return on != null && on;
    }

    /** Gives a user points, of which used are spent. */
    public static synchronized void setPoints(long userId, long held, long used) {
        points.put(String.valueOf(userId), new long[] {held, used});
    }

    public static synchronized List<Map<String, String>> shareEvents() {
        return new ArrayList<>(shareEvents);
    }

    /** Makes the owner of a phone number a member of the friend service who shared count files. */
    public static synchronized void addMember(String phone, int count) {
        members.put(key(phone), count);
    }

    /** The contact uploads (JSON text) received. */
    public static synchronized List<String> contactUploads() {
        return new ArrayList<>(contactUploads);
    }

    static String key(String phone) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(phone.replaceAll("[^0-9]", "").getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized StubServer.Response contacts(StubServer.Request request) {
        try {
            JSONObject body = new JSONObject(request.bodyText());
            contactUploads.add(request.bodyText());
            JSONArray keys = body.getJSONArray("keys");
            JSONArray list = new JSONArray();
            for (int i = 0; i < keys.length(); i++) {
                Integer count = members.get(keys.getString(i));
                if (count != null) {
                    list.put(new JSONObject().put(keys.getString(i), count));
                }
            }
            return StubServer.Response.json(new JSONObject().put("result", 0).put("resourceList", list).toString());
        } catch (JSONException e) {
            return StubServer.Response.text(400, "bad contact upload");
        }
    }

    /** Climax clips by tab id; a tab's pages hold CLIMAX_PAGE_SIZE clips each. */
    private static final Map<String, List<String[]>> climaxClips = new LinkedHashMap<>();
    static final int CLIMAX_PAGE_SIZE = 2;

    /** Adds a tab (in order) and its clips, each {id, title, duration seconds}. */
    public static synchronized void addClimaxTab(String id, List<String[]> clips) {
        climaxClips.put(id, new ArrayList<>(clips));
    }

    private static synchronized StubServer.Response climax(StubServer.Request request) throws IOException {
        try {
            if (request.path.equals("/climax/tabs")) {
                JSONArray tabs = new JSONArray();
                for (String id : climaxClips.keySet()) {
                    tabs.put(new JSONObject().put("id", id).put("title", "栏目" + id)
                            .put("url", "http://m.funplay.example/climax/list?tab=" + id + "&page=1"));
                }
                return StubServer.Response.json(new JSONObject().put("tabs", tabs).toString());
            }
            List<String[]> clips = climaxClips.get(request.query.get("tab"));
            if (clips == null) {
                return StubServer.Response.text(404, "no such tab");
            }
            int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
            int pages = (clips.size() + CLIMAX_PAGE_SIZE - 1) / CLIMAX_PAGE_SIZE;
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * CLIMAX_PAGE_SIZE; i < Math.min(clips.size(), page * CLIMAX_PAGE_SIZE); i++) {
                String[] clip = clips.get(i);
                items.put(new JSONObject().put("id", clip[0]).put("title", clip[1]).put("duration", Integer.parseInt(clip[2]))
                        .put("url", "http://m.funplay.example/climax/detail?id=" + clip[0]).put("md5", clip[0]).put("restype", "1"));
            }
            String next = page < pages ? "http://m.funplay.example/climax/list?tab=" + request.query.get("tab") + "&page=" + (page + 1) : "";
            return StubServer.Response.json(new JSONObject().put("total_pages", pages).put("next_url", next)
                    .put("items", items).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Ads by slot, each {id, title, jump_way, url, show_time}; pictures are served at /image/<id>.png. */
    private static final Map<String, List<String[]>> ads = new LinkedHashMap<>();
    private static final List<String> adReports = new ArrayList<>();

    public static synchronized void addAd(String position, String[] ad) {
        ads.computeIfAbsent(position, k -> new ArrayList<>()).add(ad);
    }

    /** The ad reports ("action:ad_id") received. */
    public static synchronized List<String> adReports() {
        return new ArrayList<>(adReports);
    }

    private static synchronized StubServer.Response ads(StubServer.Request request) throws IOException {
        try {
            if (request.path.equals("/ads")) {
                JSONArray list = new JSONArray();
                for (String[] ad : ads.getOrDefault(request.query.get("position"), new ArrayList<>())) {
                    list.put(new JSONObject().put("id", ad[0]).put("title", ad[1]).put("jump_way", ad[2]).put("url", ad[3])
                            .put("show_time", ad[4]).put("image", "http://ad.m.service.example/image/" + ad[0] + ".png"));
                }
                return StubServer.Response.json(new JSONObject().put("ads", list).toString());
            }
            if (request.path.equals("/report")) {
                adReports.add(request.query.get("action") + ":" + request.query.get("ad_id"));
                return StubServer.Response.json("{\"result\":0}");
            }
            if (request.path.startsWith("/image/")) {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", out);
                return new StubServer.Response(200, "image/png", out.toByteArray());
            }
            return StubServer.Response.text(404, "unknown");
        } catch (JSONException e) {
            throw new IOException(e);
        }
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

    private static synchronized StubServer.Response points(StubServer.Request request) {
        String user = request.query.getOrDefault("userId", "");
        if (user.isEmpty() || "0".equals(user)) {
            return StubServer.Response.json("{\"result\":1}");
        }
        long[] p = points.getOrDefault(user, new long[2]);
        return StubServer.Response.json("{\"result\":0,\"points\":" + p[0] + ",\"used\":" + p[1] + "}");
    }

    private static synchronized StubServer.Response shareStat(StubServer.Request request) {
        shareEvents.add(new LinkedHashMap<>(request.query));
        return StubServer.Response.json("{\"result\":0}");
    }
}
