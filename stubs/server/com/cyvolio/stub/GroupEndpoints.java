package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The resource-group services. Groups (some marked hot), the users who joined each, each
 * group's resources and their likes are kept here; the group list, hot groups, joined groups,
 * group info, a group's resources by time or heat, the feed of the joined groups' resources, marks,
 * likes, deleting a resource and joining or quitting a group read and change them. Each group's
 * and resource's picture (/pic/ on the group host) is a plain placeholder.
 */
public final class GroupEndpoints {

    private static final Map<Long, JSONObject> groups = new LinkedHashMap<>();
    private static final Set<Long> hot = new LinkedHashSet<>();
    private static final Map<Long, Set<Long>> members = new LinkedHashMap<>();
    private static final Map<Long, List<JSONObject>> resources = new LinkedHashMap<>();
    private static final Map<Long, Set<Long>> likes = new LinkedHashMap<>();
    private static long nextResourceId = 9000;
    private static HttpsServer tls;

    private GroupEndpoints() {
    }

    public static void register() {
        StubServer.route("resgroup.m.service.example", 80, "/queryHotGroup", GroupEndpoints::hotGroups);
        StubServer.route("resgroup.m.vendor.example", 80, "/cgi-bin/queryGroupList", GroupEndpoints::groupList);
        StubServer.route("resgroup.example", 80, "/cgi-bin/queryJoinGroup", GroupEndpoints::joined);
        StubServer.route("resgroup.example", 80, "/cgi-bin/queryGroupResourceInfo", GroupEndpoints::resourceInfo);
        StubServer.route("resgroup.host.example", 80, "/cgi-bin/queryGroup", GroupEndpoints::groupInfo);
        StubServer.route("resgroup.host.example", 80, "/cgi-bin/queryGroupResource", GroupEndpoints::groupResources);
        StubServer.route("resgroup.host.example", 80, "/cgi-bin/delResource", GroupEndpoints::deleteResource);
        StubServer.route("resgroup.host.example", 80, "/pic/", ChannelEndpoints::picture);
        StubServer.route("comment.host.example", 80, "/cgi-bin/queryMark", GroupEndpoints::marks);
        StubServer.route("comment.m.service.example", 80, "/cgi-bin/userMark", GroupEndpoints::mark);
        StubServer.route("circles.example", 80, "/cgi-bin/queryGroupDynamic", GroupEndpoints::dynamic);
        startTls();
    }

    /**
     * Joining and quitting go to https://api.example/cgi-bin/operaGroupStatus, so that one call is
     * answered over TLS on port 443, with a certificate made for api.example when the stubs start;
     * this JVM's HTTPS connections are told to trust it.
     */
    private static synchronized void startTls() {
        if (tls != null && System.getProperties().get("stub.server.443") == tls) {
            return;
        }
        try {
            File store = File.createTempFile("stub-tls", ".p12");
            store.delete();
            char[] pass = "stubpass".toCharArray();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=api.example",
                    "-ext", "SAN=dns:api.example", "-validity", "3650", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "stubpass", "-keypass", "stubpass")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(
                    javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(
                    javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            javax.net.ssl.SSLContext server = javax.net.ssl.SSLContext.getInstance("TLS");
            server.init(kmf.getKeyManagers(), null, null);
            javax.net.ssl.SSLContext client = javax.net.ssl.SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            tls = StubServer.bind(443, () -> HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50));
            tls.setHttpsConfigurator(new HttpsConfigurator(server));
            tls.createContext("/cgi-bin/operaGroupStatus", exchange -> {
                StubServer.Request request = new StubServer.Request(exchange.getRequestMethod(), "api.example",
                        exchange.getRequestURI().getRawPath(), StubServer.parse(exchange.getRequestURI().getRawQuery()),
                        new LinkedHashMap<>(), new byte[0]);
                byte[] body = operate(request).body;
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            tls.start();
        } catch (Exception e) {
            throw new IllegalStateException("stub TLS on api.example:443", e);
        }
    }

    /** operaType 1 joins, 2 quits; memberStatus tells whether the user is a member afterwards. */
    private static StubServer.Response operate(StubServer.Request r) {
        synchronized (GroupEndpoints.class) {
            try {
                long groupId = num(r, "groupID", 0);
                long user = num(r, "userID", 0);
                int op = (int) num(r, "operaType", 0);
                if (!groups.containsKey(groupId)) {
                    return json(new JSONObject().put("rtn", 1).put("errorReason", "no such group"));
                }
                Set<Long> in = members.computeIfAbsent(groupId, k -> new LinkedHashSet<>());
                if (op == 1 && in.contains(user)) {
                    return json(new JSONObject().put("rtn", 1002).put("errorReason", "already joined"));
                }
                if (op == 1) {
                    in.add(user);
                } else if (op == 2) {
                    in.remove(user);
                }
                return json(new JSONObject().put("rtn", 0).put("operaType", op).put("memberStatus", in.contains(user) ? 1 : 0)
                        .put("operaResult", 0).put("isManager", 0).put("isGag", 0));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static synchronized void addGroup(long id, String name, long hostId, boolean isHot) {
        try {
            groups.put(id, new JSONObject().put("groupID", id).put("iconURL", "http://resgroup.host.example/pic/" + id + ".png")
                    .put("posterURL", "http://resgroup.host.example/pic/poster" + id + ".png")
                    .put("groupName", name).put("groupHostName", "群主" + hostId).put("groupHostID", hostId)
                    .put("maxMemberNum", 1000).put("groupSlogan", name).put("groupIntroduction", name + "的简介"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (isHot) {
            hot.add(id);
        }
    }

    /** Publishes a resource in a group at the given time (ms). */
    public static synchronized long addResource(long groupId, String title, long publicTime) {
        long id = nextResourceId++;
        try {
            resources.computeIfAbsent(groupId, k -> new ArrayList<>()).add(new JSONObject().put("resourceID", id)
                    .put("groupID", groupId).put("groupName", groups.get(groupId).getString("groupName"))
                    .put("groupIcon", groups.get(groupId).getString("iconURL"))
                    .put("publicerName", "上传者").put("publicerID", 1).put("resourceTitle", title)
                    .put("publicTime", publicTime).put("resourceSize", 1024 * 1024).put("resourceMode", 0)
                    .put("fileType", 1).put("iconURL", "http://resgroup.host.example/pic/res" + id + ".png")
                    .put("posterURL", "http://resgroup.host.example/pic/resposter" + id + ".png").put("playEnable", 1)
                    .put("playType", 0).put("downloadURL", "http://dl.example/files/" + id)
                    .put("resourceIntroduction", title + "的简介").put("commentNum", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** The resource with this id, in any group, or null. */
    public static synchronized JSONObject findResource(long resourceId) {
        for (List<JSONObject> list : resources.values()) {
            for (JSONObject res : list) {
                if (res.optLong("resourceID") == resourceId) {
                    return res;
                }
            }
        }
        return null;
    }

    private static StubServer.Response resourceInfo(StubServer.Request r) {
        JSONObject res = findResource(num(r, "resourceID", -1));
        try {
            return StubServer.Response.json(res == null ? new JSONObject().put("rtn", 1).toString()
                    : new JSONObject().put("rtn", 0).put("resourceInfo", res).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void like(long resourceId, long userId) {
        likes.computeIfAbsent(resourceId, k -> new LinkedHashSet<>()).add(userId);
    }

    public static synchronized boolean isMember(long groupId, long userId) {
        return members.getOrDefault(groupId, new LinkedHashSet<>()).contains(userId);
    }

    public static synchronized void join(long groupId, long userId) {
        members.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(userId);
    }

    public static synchronized int resourceCount(long groupId) {
        return resources.getOrDefault(groupId, new ArrayList<>()).size();
    }

    public static synchronized void reset() {
        groups.clear();
        hot.clear();
        members.clear();
        resources.clear();
        likes.clear();
    }

    private static long num(StubServer.Request r, String key, long def) {
        String v = r.query.get(key);
        return v == null || v.isEmpty() ? def : Long.parseLong(v);
    }

    private static JSONObject withCounts(JSONObject group) throws JSONException {
        long id = group.getLong("groupID");
        return new JSONObject(group.toString()).put("resourceNum", resources.getOrDefault(id, new ArrayList<>()).size())
                .put("memberNum", members.getOrDefault(id, new LinkedHashSet<>()).size());
    }

    private static StubServer.Response json(JSONObject o) {
        return StubServer.Response.json(o.toString());
    }

    /** The hot groups with their counts, as the group services list them (the square lists them too). */
    static synchronized JSONArray hotGroupInfos() throws JSONException {
        JSONArray list = new JSONArray();
        for (long id : hot) {
            list.put(withCounts(groups.get(id)));
        }
        return list;
    }

    private static StubServer.Response hotGroups(StubServer.Request r) throws java.io.IOException {
        synchronized (GroupEndpoints.class) {
            try {
                JSONArray list = new JSONArray();
                for (long id : hot) {
                    list.put(withCounts(groups.get(id)));
                }
                return json(new JSONObject().put("rtn", 0).put("isEnd", 1).put("groupInfoList", list));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static StubServer.Response groupList(StubServer.Request r) {
        synchronized (GroupEndpoints.class) {
            try {
                int from = (int) num(r, "indexFrom", 0);
                int count = (int) num(r, "num", 20);
                List<JSONObject> all = new ArrayList<>(groups.values());
                JSONArray list = new JSONArray();
                for (int i = from; i < Math.min(all.size(), from + count); i++) {
                    list.put(withCounts(all.get(i)));
                }
                return json(new JSONObject().put("rtn", 0).put("isEnd", from + count >= all.size() ? 1 : 0)
                        .put("groupInfoList", list));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static StubServer.Response joined(StubServer.Request r) {
        synchronized (GroupEndpoints.class) {
            try {
                long user = num(r, "userID", 0);
                JSONArray list = new JSONArray();
                for (Map.Entry<Long, Set<Long>> e : members.entrySet()) {
                    if (e.getValue().contains(user)) {
                        boolean host = groups.get(e.getKey()).getLong("groupHostID") == user;
                        list.put(new JSONObject().put("groupID", e.getKey()).put("isAdmin", host ? 1 : 0).put("isGag", 0));
                    }
                }
                return json(new JSONObject().put("rtn", 0).put("isSuper", 0).put("groupList", list));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static StubServer.Response groupInfo(StubServer.Request r) {
        synchronized (GroupEndpoints.class) {
            try {
                JSONObject group = groups.get(num(r, "groupID", 0));
                if (group == null) {
                    return json(new JSONObject().put("rtn", 1).put("errorReason", "no such group"));
                }
                return json(new JSONObject().put("rtn", 0).put("groupInfo", withCounts(group)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static int likeCount(long resourceId) {
        return likes.getOrDefault(resourceId, new LinkedHashSet<>()).size();
    }

    /** sortType 0: newest first, paged by the last id seen; 1: most liked first, paged by offset. */
    private static StubServer.Response groupResources(StubServer.Request r) {
        synchronized (GroupEndpoints.class) {
            try {
                long groupId = num(r, "groupID", 0);
                long from = num(r, "indexFrom", -1);
                int count = (int) num(r, "num", 20);
                List<JSONObject> all = new ArrayList<>(resources.getOrDefault(groupId, new ArrayList<>()));
                List<JSONObject> page = new ArrayList<>();
                if (num(r, "sortType", 0) == 1) {
                    all.sort((a, b) -> likeCount(b.optLong("resourceID")) - likeCount(a.optLong("resourceID")));
                    for (int i = (int) Math.max(from, 0); i < Math.min(all.size(), from + count); i++) {
                        page.add(all.get(i));
                    }
                } else {
                    all.sort((a, b) -> Long.compare(b.optLong("publicTime"), a.optLong("publicTime")));
                    boolean started = from < 0;
                    for (JSONObject res : all) {
                        if (started && page.size() < count) {
                            page.add(res);
                        }
                        if (res.optLong("resourceID") == from) {
                            started = true;
                        }
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject res : page) {
                    list.put(res);
                }
                boolean end = page.isEmpty() || page.get(page.size() - 1) == all.get(all.size() - 1);
                return json(new JSONObject().put("rtn", 0).put("isEnd", end ? 1 : 0).put("resourceInfoList", list));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The feed: resources of the groups the user joined, newest (highest id) first, num a page;
     * up=0 asks for the page below the id indexFrom.
     */
    private static StubServer.Response dynamic(StubServer.Request r) {
        synchronized (GroupEndpoints.class) {
            try {
                long user = num(r, "userID", 0);
                long from = num(r, "indexFrom", -1);
                int count = (int) num(r, "num", 20);
                boolean older = num(r, "up", 1) == 0 && from >= 0;
                List<JSONObject> all = new ArrayList<>();
                for (Map.Entry<Long, List<JSONObject>> e : resources.entrySet()) {
                    if (isMember(e.getKey(), user)) {
                        for (JSONObject res : e.getValue()) {
                            if (!older || res.getLong("resourceID") < from) {
                                all.add(res);
                            }
                        }
                    }
                }
                all.sort((a, b) -> Long.compare(b.optLong("resourceID"), a.optLong("resourceID")));
                JSONArray list = new JSONArray();
                for (int i = 0; i < Math.min(count, all.size()); i++) {
                    list.put(all.get(i));
                }
                return json(new JSONObject().put("rtn", 0).put("isEnd", all.size() <= count ? 1 : 0)
                        .put("systemTime", System.currentTimeMillis()).put("resourceInfoList", list));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static StubServer.Response deleteResource(StubServer.Request r) {
        synchronized (GroupEndpoints.class) {
            try {
                long groupId = num(r, "groupID", 0);
                long resourceId = num(r, "resourceID", 0);
                JSONObject group = groups.get(groupId);
                if (group == null || group.getLong("groupHostID") != num(r, "userID", 0)) {
                    return json(new JSONObject().put("rtn", 1).put("errorReason", "not the group's host"));
                }
                boolean removed = resources.getOrDefault(groupId, new ArrayList<>())
                        .removeIf(res -> res.optLong("resourceID") == resourceId);
                return json(new JSONObject().put("rtn", removed ? 0 : 1));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static StubServer.Response marks(StubServer.Request r) {
        synchronized (GroupEndpoints.class) {
            try {
                JSONArray data = new JSONArray();
                for (String id : r.query.getOrDefault("resourceID", "").split(",")) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    long rid = Long.parseLong(id);
                    data.put(new JSONObject().put("resourceID", rid).put("good", likeCount(rid)).put("play", 0)
                            .put("down", 0).put("commentNum", 0).put("is_good", 0)
                            .put("commentInfoList", new JSONArray()));
                }
                return json(new JSONObject().put("rtn", 0).put("data", data));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static StubServer.Response mark(StubServer.Request r) {
        synchronized (GroupEndpoints.class) {
            try {
                long rid = num(r, "resourceID", 0);
                // The mark carries no user here, so each mark counts as one more like.
                likes.computeIfAbsent(rid, k -> new LinkedHashSet<>()).add((long) likeCount(rid) + 1000000L);
                return json(new JSONObject().put("rtn", 0));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
