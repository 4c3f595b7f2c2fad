package com.cyvolio.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for the hot download site service. Each user (userid, or peerid when
 * signed out) has the sites their downloads came from, most used first (tests fill them with
 * {@code addSite}); sites.example/cgi-bin/popularsite lists them, quan.m.cyvolio.com/cgi-bin/delpopularsite
 * (POST userid|peerid and url=... per site) deletes them.
 */
public final class HotSiteEndpoints {

    private static final Map<String, List<String[]>> SITES = new LinkedHashMap<>();

    private HotSiteEndpoints() {
    }

    public static void register() {
        StubServer.route("sites.example", 80, "/cgi-bin/popularsite", r -> StubServer.Response.json(list(user(r.query))));
        StubServer.route("quan.m.cyvolio.com", 80, "/cgi-bin/delpopularsite", r -> {
            Map<String, String> form = new LinkedHashMap<>();
            List<String> urls = new ArrayList<>();
            for (String pair : r.bodyText().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String key = pair.substring(0, eq);
                    String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    if (key.equals("url")) {
                        urls.add(value);
                    } else {
                        form.put(key, value);
                    }
                }
            }
            String user = user(form);
            if (user == null) {
                return StubServer.Response.json("{\"result\":-1}");
            }
            int removed = delete(user, urls);
            return StubServer.Response.json("{\"result\":0,\"deleted\":" + removed + "}");
        });
    }

    /** Adds a site to the list of user (a user id, or a peer id). */
    public static synchronized void addSite(String user, String url, String title, int count) {
        SITES.computeIfAbsent(user, k -> new ArrayList<>()).add(new String[] {url, title, String.valueOf(count)});
        SITES.get(user).sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
    }

    public static synchronized List<String> sitesOf(String user) {
        List<String> urls = new ArrayList<>();
        for (String[] s : SITES.getOrDefault(user, new ArrayList<>())) {
            urls.add(s[0]);
        }
        return urls;
    }

    public static synchronized void reset() {
        SITES.clear();
    }

    private static String user(Map<String, String> params) {
        String id = params.get("userid");
        return id != null && !id.isEmpty() ? id : params.get("peerid");
    }

    private static synchronized int delete(String user, List<String> urls) {
        List<String[]> list = SITES.getOrDefault(user, new ArrayList<>());
        int before = list.size();
        list.removeIf(s -> urls.contains(s[0]));
        return before - list.size();
    }

    private static synchronized String list(String user) {
        StringBuilder sb = new StringBuilder("{\"sites\":[");
        List<String[]> list = user == null ? new ArrayList<>() : SITES.getOrDefault(user, new ArrayList<>());
        for (int i = 0; i < list.size(); i++) {
            String[] s = list.get(i);
            sb.append(i == 0 ? "" : ",").append("{\"url\":\"").append(s[0]).append("\",\"title\":\"").append(s[1])
                .append("\",\"count\":").append(s[2]).append("}");
        }
        return sb.append("]}").toString();
    }
}
