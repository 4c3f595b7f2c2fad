package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The friend-resource service (friends.example/cgi-bin/friendResource) of the friends tab.
 * It keeps the resources the friends shared, newest first, and the users who joined the friend
 * circle; a query gets one page (pageNo from 0, pageSize) and the asking user's state (0 joined,
 * 1 not).
 */
public final class FriendEndpoints {
    private static final List<String[]> resources = new ArrayList<>();
    private static final Set<String> joined = new HashSet<>();

    private FriendEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("friends.example", 80, "/cgi-bin/friendResource", FriendEndpoints::list);
    }

    public static synchronized void reset() {
        resources.clear();
        joined.clear();
    }

    /** A friend shared a resource (newest first). */
    public static synchronized void share(String name, long size) {
        resources.add(0, new String[] {name, String.valueOf(size)});
    }

    /** The user joined the friend circle. */
    public static synchronized void join(long userId) {
        joined.add(String.valueOf(userId));
    }

    private static synchronized StubServer.Response list(StubServer.Request request) throws IOException {
        try {
            int page = Integer.parseInt(request.query.getOrDefault("pageNo", "0"));
            int size = Integer.parseInt(request.query.getOrDefault("pageSize", "15"));
            int pages = (resources.size() + size - 1) / size;
            JSONArray list = new JSONArray();
            for (int i = page * size; i < Math.min(resources.size(), (page + 1) * size); i++) {
                String[] r = resources.get(i);
                list.put(new JSONObject().put("name", r[0]).put("fileSize", Long.parseLong(r[1]))
                        .put("imageUrl", "").put("detailUrl", "http://friends.example/detail/" + i + ".html")
                        .put("downloadUrl", "http://dl.example/" + r[0]));
            }
            int state = joined.contains(request.query.getOrDefault("userID", "")) ? 0 : 1;
            return StubServer.Response.json(new JSONObject().put("state", state).put("totalPageCount", pages)
                    .put("dataList", list).toString());
        } catch (JSONException | NumberFormatException e) {
            throw new IOException(e);
        }
    }
}
