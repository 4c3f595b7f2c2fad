package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The media filter service (m.mediahub.example/cgi-bin/media_filter) the channel pages
 * page through. It keeps a catalogue of titles by tab (movie, teleplay ...), each with its type,
 * area and year; a query names the tab, the page and the filters ("code" for an option of the first
 * filter group, the area, named back in the answer as its type; any other key for the field of that
 * name; a value starting with "all" for no filter; "sort" the order: "hot" as kept, "time" newest year
 * first), and gets that page of the matching titles, the tabs and the filter groups built from the
 * catalogue (area, year, and the orders). The pages' default
 * tab "hot", when it has none, is answered with its first tab's titles and listed first as 热门;
 * another tab it does not have is refused. /pic/ serves the pictures named on this host (posters, the guess list's)
 * as a plain placeholder.
 */
public final class ChannelEndpoints {
    static final int PAGE_SIZE = 6;
    private static final Map<String, List<Map<String, String>>> catalogue = new LinkedHashMap<>();
    private static final Set<String> COMMON = new LinkedHashSet<>(java.util.Arrays.asList(
            "op", "tab", "page", "friend_state", "product_id", "version", "peer_id", "userid", "imei",
            "versioncode", "request_num", "sort"));
    /** The Chinese titles of the tabs and filter groups, by key. */
    private static final Map<String, String> TITLES = new LinkedHashMap<>();
    static {
        String[] pairs = {"hot", "热门", "movie", "电影", "teleplay", "电视剧", "variety", "综艺", "anime", "动漫",
                "area", "地区", "year", "年份", "sort", "排序"};
        for (int i = 0; i < pairs.length; i += 2) {
            TITLES.put(pairs[i], pairs[i + 1]);
        }
    }

    private ChannelEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("m.mediahub.example", 80, "/cgi-bin/media_filter", ChannelEndpoints::filter);
        StubServer.route("m.mediahub.example", 80, "/pic/", ChannelEndpoints::picture);
    }

    public static synchronized void reset() {
        catalogue.clear();
    }

    /** Adds a title to a tab's catalogue. */
    public static synchronized void addMedia(String tab, String id, String title, String type, String area, String year) {
        Map<String, String> media = new LinkedHashMap<>();
        media.put("id", id);
        media.put("title", title);
        media.put("type", type);
        media.put("area", area);
        media.put("year", year);
        catalogue.computeIfAbsent(tab, k -> new ArrayList<>()).add(media);
    }

    private static synchronized StubServer.Response filter(StubServer.Request request) throws IOException {
        try {
            String tab = request.query.get("tab");
            // the pages' default "hot", when it has no such tab: its first tab's titles, as the tab 热门
            boolean hot = !catalogue.containsKey("hot") && !catalogue.isEmpty();
            List<Map<String, String>> all = catalogue.get(hot && "hot".equals(tab) ? catalogue.keySet().iterator().next() : tab);
            if (all == null) {
                return StubServer.Response.json(new JSONObject().put("rtn", 1).toString());
            }
            List<Map<String, String>> matching = new ArrayList<>();
            for (Map<String, String> media : all) {
                if (matches(media, request.query)) {
                    matching.add(media);
                }
            }
            if ("time".equals(request.query.get("sort"))) {
                matching.sort(java.util.Comparator.comparing((Map<String, String> m) -> m.get("year")).reversed());
            }
            int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
            int pages = Math.max(1, (matching.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            JSONArray infoList = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
                Map<String, String> m = matching.get(i);
                infoList.put(new JSONObject().put("id", m.get("id")).put("title", m.get("title"))
                        .put("type", m.get("type")).put("area", m.get("area"))
                        .put("pic", "http://m.mediahub.example/pic/" + m.get("id") + ".png")
                        .put("detailUrl", "http://m.mediahub.example/detail/" + m.get("id") + ".html"));
            }
            JSONObject data = new JSONObject().put("currentPage", page).put("allPage", pages).put("tab", tab)
                    .put("type", request.query.get("code")).put("infoList", infoList);
            JSONArray tabs = hot ? new JSONArray().put(new JSONObject().put("key", "hot").put("title", TITLES.get("hot"))) : new JSONArray();
            for (String key : catalogue.keySet()) {
                tabs.put(new JSONObject().put("key", key).put("title", TITLES.getOrDefault(key, key)));
            }
            JSONArray selection = new JSONArray();
            selection.put(group("area", all));
            selection.put(group("year", all));
            selection.put(new JSONObject().put("key", "sort").put("title", TITLES.get("sort")).put("list", new JSONArray()
                    .put(new JSONObject().put("title", "热门").put("code", "hot"))
                    .put(new JSONObject().put("title", "最新").put("code", "time"))));
            return StubServer.Response.json(new JSONObject().put("rtn", 0).put("data", data).put("tabs", tabs)
                    .put("selection", selection).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A picture: a plain placeholder, one solid shape. */
    static StubServer.Response picture(StubServer.Request request) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(0x5b7fa6));
        g.fillRect(0, 0, 60, 80);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return new StubServer.Response(200, "image/png", out.toByteArray());
    }

    private static boolean matches(Map<String, String> media, Map<String, String> query) {
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (COMMON.contains(e.getKey()) || e.getValue() == null || e.getValue().startsWith("all")) {
                continue;
            }
            String field = e.getKey().equals("code") ? "area" : e.getKey();
            if (!e.getValue().equals(media.get(field))) {
                return false;
            }
        }
        return true;
    }

    /** A filter group: "all" then each value the tab's titles have for the field. */
    private static JSONObject group(String field, List<Map<String, String>> all) throws JSONException {
        JSONArray list = new JSONArray().put(new JSONObject().put("title", "全部").put("code", "all"));
        Set<String> values = new LinkedHashSet<>();
        for (Map<String, String> media : all) {
            values.add(media.get(field));
        }
        for (String value : values) {
            list.put(new JSONObject().put("title", value).put("code", value));
        }
        return new JSONObject().put("key", field).put("title", TITLES.get(field)).put("list", list);
    }
}
