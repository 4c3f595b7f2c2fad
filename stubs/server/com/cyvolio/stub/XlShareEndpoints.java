package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the XlShare service host (api.service.example): the help document
 * (questions and answers kept here), the resource-search engine configuration (engines and hot
 * words kept here; the resource site res.search.example/find answers the resources set up with
 * {@link #addSiteResource} as JSON), the whole search's site list (/search/site_list: resources
 * tests add with {@link #addResource}; the friend service answers their details and the words that complete a
 * typed one, signed in or not) and feedback posts (kept, each answered rtn_code 0 when it
 * has content, 1 when it is empty or no JSON), and the friend service's scratch card
 * (/xlshare/friend: one card a day for each signed-in user, drawn from the prize set with
 * {@link #setScratchPrize}; a won card's prize is claimed once, claims kept, {@link #claims()}; a promotion's
 * prize ({@link #setPromotionPrize}) claimed once by each user; files shared, kept per user, {@link #shares}:
 * listed newest first a page at a time, played (their play count), no longer shared, reported, {@link #reports()};
 * the users each user follows, followed and no longer followed, listed newest first).
 */
public final class XlShareEndpoints {

    private static final List<JSONObject> feedback = new ArrayList<>();
    private static final List<String[]> help = new ArrayList<>();
    /**
     * Search engines of the configuration: title, site, query pattern, report id (0 the whole
     * search), sniffer id (0 the rules given, 1 magnet links on the page, 2 the resource site's
     * JSON, 3 the site list), first page ("" no pages), and for sniffer 0 its rules (JSON).
     */
    private static final List<String[]> engines = new ArrayList<>();
    /** The whole search's catalogue: site, resource id, title, size, and the detail (JSON). */
    private static final List<Object[]> resources = new ArrayList<>();
    /** The resource site's catalogue: title, size, address, type. */
    private static final List<Object[]> siteResources = new ArrayList<>();
    private static final List<String> hotWords = new ArrayList<>();
    /** The prize the next card carries (title, type; type below 0 is no prize). */
    private static String[] scratchPrize;
    /** Each user's card of the day, by user id. */
    private static final Map<Long, JSONObject> cards = new HashMap<>();
    private static final List<JSONObject> claims = new ArrayList<>();
    /** Each running promotion's prize, by promotion id. */
    private static final Map<Integer, JSONObject> promotionPrizes = new HashMap<>();
    /** The promotions each user claimed, as "user:promotion". */
    private static final java.util.Set<String> promotionClaims = new java.util.HashSet<>();
    /** The time of the newest share (ms; each share's is its own, to page by). */
    private static long shareClock;
    /** The users each user follows (user id to the time followed), by user id. */
    private static final Map<Long, Map<Long, Long>> follows = new HashMap<>();
    /** Shared files reported as unfit, oldest first. */
    private static final List<JSONObject> reports = new ArrayList<>();
    /** The files each user shared, by user id, oldest first. */
    private static final Map<Long, List<JSONObject>> shares = new HashMap<>();

    private XlShareEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("api.service.example", 80, "/help_document.html", r -> helpDocument());
        StubServer.route("api.service.example", 80, "/yunboReportFeedback", XlShareEndpoints::reportFeedback);
        StubServer.route("api.service.example", 80, "/search/engine_config", r -> engineConfig());
        StubServer.route("api.service.example", 80, "/search/site_list", XlShareEndpoints::siteList);
        StubServer.route("api.service.example", 80, "/xlshare/friend", XlShareEndpoints::friend);
        StubServer.route("res.search.example", 80, "/find", XlShareEndpoints::siteFind);
    }

    public static synchronized void reset() {
        feedback.clear();
        help.clear();
        help.add(new String[] {"怎样远程下载？", "绑定设备后，在远程下载里新建任务。"});
        help.add(new String[] {"云播要会员吗？", "非会员可试看，会员可完整观看。"});
        engines.clear();
        engines.add(new String[] {"BT搜索", "http://bt.search.example/",
                "http://bt.search.example/search?q={searchTerms}&p={page}", "1", "1", "1"});
        engines.add(new String[] {"资源搜索", "http://res.search.example/", "http://res.search.example/find?w={searchTerms}",
                "2", "2", ""});
        engines.add(new String[] {"全网搜索", "http://api.service.example/",
                "http://api.service.example/search/site_list?kw={searchTerms}", "0", "3", ""});
        // the BT site's rows read by rules: each <li><a href="magnet:...">title</a></li>
        String link = "{'extract_opera':'select','extract_para':'a','element_data_opera':'attr','element_data_para':'href'";
        engines.add(new String[] {"规则搜索", "http://bt.search.example/",
                "http://bt.search.example/search?q={searchTerms}&p={page}&by=rules", "3", "0", "1",
                ("{'select_row_opera_0':'select','select_row_para_0':'li','field_list_0':["
                        + "{'class_field_name':'title','extract_opera':'select','extract_para':'a','element_data_opera':'text'},"
                        + link + ",'class_field_name':'url'},"
                        + link + ",'class_field_name':'hash','order_middle':1,'extract_middle_from_begin':true,"
                        + "'extract_middle_head':'magnet:?xt=urn:btih:','extract_middle_tail':'&'}]}").replace('\'', '"')});
        resources.clear();
        siteResources.clear();
        hotWords.clear();
        hotWords.add("纪录片");
        hotWords.add("公开课");
        scratchPrize = new String[] {"谢谢参与", "-1"};
        cards.clear();
        claims.clear();
        promotionPrizes.clear();
        promotionClaims.clear();
        shares.clear();
        reports.clear();
        follows.clear();
    }

    /** The reports of unfit shared files received, oldest first. */
    public static synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The files a user shared, oldest first. */
    public static synchronized List<JSONObject> shares(long userId) {
        return new ArrayList<>(shares.getOrDefault(userId, new ArrayList<>()));
    }

    /** The prize the next scratch card carries; a type below 0 is no prize. */
    public static synchronized void setScratchPrize(String title, int type) {
        scratchPrize = new String[] {title, String.valueOf(type)};
    }

    /** Runs a promotion whose prize (title, type; 0 is VIP days) each user may claim once. */
    public static synchronized void setPromotionPrize(int promotionId, String title, int type) {
        try {
            promotionPrizes.put(promotionId, new JSONObject().put("type", type).put("title", title).put("expire", 7));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The prize claims received, oldest first. */
    public static synchronized List<JSONObject> claims() {
        return new ArrayList<>(claims);
    }

    private static synchronized StubServer.Response friend(StubServer.Request r) throws java.io.IOException {
        try {
            JSONObject body = new JSONObject(r.bodyText());
            LoginEndpoints.Account user = LoginEndpoints.accountOfSession(body.optString("session_id", null));
            JSONObject answer = new JSONObject().put("Command_id", body.optString("Command_id") + "_resp")
                    .put("XL_LocationProtocol", body.optString("XL_LocationProtocol"));
            // the search's reads are anyone's; the commands of a user's own data want the session
            boolean read = body.optString("Command_id").matches("resource_detail_req|sense_keyword_req");
            if (!read && (user == null || user.userId != body.optLong("userid"))) {
                return StubServer.Response.json(answer.put("rtn_code", 2).toString());
            }
            answer.put("rtn_code", 0);
            JSONObject card = user == null ? null : cards.get(user.userId);
            switch (body.optString("Command_id")) {
                case "scratch_card_draw_lottery_req":
                    if (card != null) {
                        answer.put("is_qualified", 1).put("no_qualified_info", "今天的机会已用完");
                    } else {
                        card = new JSONObject().put("type", Integer.parseInt(scratchPrize[1]))
                                .put("title", scratchPrize[0]).put("expire", 7);
                        cards.put(user.userId, card);
                        answer.put("is_qualified", 0).put("prize", card);
                    }
                    break;
                case "scratch_card_obtain_prize_req":
                    if (card == null || card.getInt("type") < 0 || card.optBoolean("claimed")) {
                        answer.put("obtain_prize_status", 1);
                    } else {
                        card.put("claimed", true);
                        claims.add(body);
                        answer.put("obtain_prize_status", 0);
                    }
                    break;
                case "obtain_prize_req": {
                    int promotion = body.optInt("promotion_id");
                    JSONObject prize = promotionPrizes.get(promotion);
                    if (prize == null) {
                        answer.put("obtain_status", 2).put("obtain_failed_info", "活动已结束");
                    } else if (!promotionClaims.add(user.userId + ":" + promotion)) {
                        answer.put("obtain_status", 1).put("obtain_failed_info", "你已领取过这个奖品");
                    } else {
                        claims.add(body);
                        answer.put("obtain_status", 0).put("prize", prize);
                    }
                    break;
                }
                case "sense_keyword_req": {
                    String typed = body.optString("keyword");
                    JSONArray words = new JSONArray();
                    List<String> known = new ArrayList<>(hotWords);
                    for (Object[] res : resources) {
                        known.add((String) res[2]);
                    }
                    for (String w : known) {
                        if (words.length() < body.optInt("count", 5) && !typed.isEmpty() && w.contains(typed)) {
                            words.put(w);
                        }
                    }
                    answer.put("keyword", typed).put("keywords", words);
                    break;
                }
                case "resource_detail_req": {
                    Object[] found = null;
                    for (Object[] res : resources) {
                        if (res[1].equals(body.optString("resource_id"))) {
                            found = res;
                        }
                    }
                    if (found == null) {
                        answer.put("rtn_code", 3);
                    } else {
                        JSONObject detail = new JSONObject(((JSONObject) found[4]).toString());
                        java.util.Iterator<String> keys = detail.keys();
                        while (keys.hasNext()) {
                            String k = keys.next();
                            answer.put(k, detail.get(k));
                        }
                    }
                    break;
                }
                case "share_resource_req": {
                    JSONArray list = body.optJSONArray("resources");
                    if (list == null || list.length() == 0) {
                        answer.put("rtn_code", 1);
                        break;
                    }
                    List<JSONObject> mine = shares.computeIfAbsent(user.userId, k -> new ArrayList<>());
                    for (int i = 0; i < list.length(); i++) {
                        shareClock = Math.max(System.currentTimeMillis(), shareClock + 1);
                        mine.add(list.getJSONObject(i).put("time", shareClock));
                    }
                    answer.put("share_count", mine.size());
                    break;
                }
                case "get_share_list_req": {
                    List<JSONObject> theirs = shares.getOrDefault(body.optLong("share_userid"), new ArrayList<>());
                    long from = body.optLong("time_line");
                    JSONArray page = new JSONArray();
                    long last = from;
                    for (int i = theirs.size() - 1; i >= 0 && page.length() < body.optInt("count", 40); i--) {
                        JSONObject f = theirs.get(i);
                        if (from == 0 || f.getLong("time") < from) {
                            page.put(new JSONObject().put("fileName", f.optString("name")).put("cid", f.optString("cid"))
                                    .put("gcid", f.optString("gcid")).put("fileSize", f.optLong("size"))
                                    .put("task_type", 0).put("share_time", f.getLong("time"))
                                    .put("play_count", f.optInt("play_count")));
                            last = f.getLong("time");
                        }
                    }
                    answer.put("total_size", theirs.size()).put("current_size", page.length())
                            .put("last_time_line", last).put("share_list", page);
                    break;
                }
                case "cancel_share_req": {
                    JSONArray gcids = body.optJSONArray("gcids");
                    List<JSONObject> mine = shares.getOrDefault(user.userId, new ArrayList<>());
                    for (int i = 0; gcids != null && i < gcids.length(); i++) {
                        String gcid = gcids.getString(i);
                        mine.removeIf(f -> gcid.equals(f.optString("gcid")));
                    }
                    break;
                }
                case "report_play_req":
                    for (JSONObject f : shares.getOrDefault(body.optLong("share_userid"), new ArrayList<>())) {
                        if (f.optString("gcid").equals(body.optString("gcid"))) {
                            f.put("play_count", body.optInt("play_count"));
                        }
                    }
                    break;
                case "follow_user_req": {
                    LoginEndpoints.Account friend = LoginEndpoints.accountOfUser(body.optLong("friend_userid"));
                    Map<Long, Long> mine = follows.computeIfAbsent(user.userId, k -> new java.util.LinkedHashMap<>());
                    if (friend == null || friend.userId == user.userId) {
                        answer.put("rtn_code", 1);
                    } else if (mine.size() >= 500) {
                        answer.put("rtn_code", 17);
                    } else {
                        shareClock = Math.max(System.currentTimeMillis(), shareClock + 1);
                        mine.putIfAbsent(friend.userId, shareClock);
                    }
                    break;
                }
                case "unfollow_user_req":
                    follows.getOrDefault(user.userId, new java.util.LinkedHashMap<>()).remove(body.optLong("friend_userid"));
                    break;
                case "get_relation_req":
                    answer.put("is_follow", follows.getOrDefault(user.userId, new java.util.LinkedHashMap<>())
                            .containsKey(body.optLong("friend_userid")) ? 1 : 0);
                    break;
                case "get_follow_list_req": {
                    List<Map.Entry<Long, Long>> mine = new ArrayList<>(
                            follows.getOrDefault(user.userId, new java.util.LinkedHashMap<>()).entrySet());
                    long from = body.optLong("time_line");
                    JSONArray page = new JSONArray();
                    long last = from;
                    for (int i = mine.size() - 1; i >= 0 && page.length() < body.optInt("count", 20); i--) {
                        Map.Entry<Long, Long> f = mine.get(i);
                        if (from == 0 || f.getValue() < from) {
                            List<JSONObject> theirs = shares.getOrDefault(f.getKey(), new ArrayList<>());
                            page.put(new JSONObject().put("userid", f.getKey())
                                    .put("nickname", LoginEndpoints.accountOfUser(f.getKey()).nickname).put("head_url", "")
                                    .put("share_count", theirs.size()).put("update_time",
                                            theirs.isEmpty() ? 0 : theirs.get(theirs.size() - 1).getLong("time")));
                            last = f.getValue();
                        }
                    }
                    answer.put("total_size", mine.size()).put("last_time_line", last).put("follow_list", page);
                    break;
                }
                case "report_resource_req":
                    reports.add(body);
                    break;
                default:
                    answer.put("rtn_code", 1);
                    break;
            }
            return StubServer.Response.json(answer.toString());
        } catch (JSONException e) {
            return StubServer.Response.json("{\"rtn_code\":1}");
        }
    }

    /**
     * A resource the whole search finds (by a word of its title) on a site; its detail page
     * shows the title and the files given (name, address, size).
     */
    public static synchronized void addResource(String site, String resourceId, String title, String description,
            String[]... files) {
        try {
            JSONArray videos = new JSONArray();
            long size = 0;
            for (String[] f : files) {
                videos.put(new JSONObject().put("file_name", f[0]).put("url", f[1]).put("file_size", Long.parseLong(f[2]))
                        .put("gcid", "").put("cid", ""));
                size += Long.parseLong(f[2]);
            }
            JSONObject detail = new JSONObject().put("title", title).put("actors", "").put("type", "")
                    .put("year", "").put("description", description).put("url", "http://" + site + "/" + resourceId)
                    .put("poster_url", "").put("video_list", videos);
            resources.add(new Object[] {site, resourceId, title, size, detail});
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The whole search: the resources whose title holds the keyword, by site; one whose title is
     * the keyword is named as the direct hit (its detail given).
     */
    private static synchronized StubServer.Response siteList(StubServer.Request r) throws java.io.IOException {
        try {
            String kw = r.query.getOrDefault("kw", "");
            Map<String, JSONArray> bySite = new java.util.LinkedHashMap<>();
            int count = 0;
            for (Object[] res : resources) {
                if (!kw.isEmpty() && ((String) res[2]).contains(kw)) {
                    bySite.computeIfAbsent((String) res[0], k -> new JSONArray()).put(new JSONObject()
                            .put("resource_id", res[1]).put("title", res[2]).put("file_size", String.valueOf(res[3])));
                    count++;
                }
            }
            JSONArray sites = new JSONArray();
            for (Map.Entry<String, JSONArray> e : bySite.entrySet()) {
                sites.put(new JSONObject().put("site_name", e.getKey()).put("resource_list", e.getValue()));
            }
            JSONObject answer = new JSONObject().put("rtn_code", 0).put("count", String.valueOf(count))
                    .put("keyword_sep_list", new JSONArray().put(kw)).put("site_list", sites);
            for (Object[] res : resources) {
                if (res[2].equals(kw)) {
                    answer.put("direct_detail", new JSONObject(res[4].toString()).put("rtn_code", 0)
                            .put("poster_url", "http://api.service.example/poster?id=" + res[1]));
                }
            }
            return StubServer.Response.json(answer.toString());
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    /** A resource the resource site finds by a word of its title: its size (bytes), address and type. */
    public static synchronized void addSiteResource(String title, long size, String url, int type) {
        siteResources.add(new Object[] {title, size, url, type});
    }

    /** The resource site (find?w=): the resources whose title holds the word, a magnet link's under bt. */
    private static synchronized StubServer.Response siteFind(StubServer.Request r) throws java.io.IOException {
        try {
            String w = r.query.getOrDefault("w", "");
            JSONArray nodes = new JSONArray();
            JSONArray bt = new JSONArray();
            for (Object[] res : siteResources) {
                if (!w.isEmpty() && ((String) res[0]).contains(w)) {
                    (((String) res[2]).startsWith("magnet:") ? bt : nodes).put(new JSONObject().put("title", res[0])
                            .put("size", String.valueOf(res[1])).put("url", res[2]).put("type", res[3]));
                }
            }
            return StubServer.Response.json(new JSONObject().put("rtn", 0).put("data", new JSONObject()
                    .put("current_page", 1).put("total_page", 1).put("total_num", nodes.length() + bt.length())
                    .put("nodes", nodes).put("bt", bt)).toString());
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    /** The feedback posted so far, oldest first. */
    public static synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    private static synchronized StubServer.Response helpDocument() throws java.io.IOException {
        try {
            JSONArray items = new JSONArray();
            for (String[] qa : help) {
                items.put(new JSONObject().put("question", qa[0]).put("answer", qa[1]));
            }
            JSONObject doc = new JSONObject().put("item_list", new JSONObject().put("help_content", items));
            return StubServer.Response.json(doc.toString());
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    private static synchronized StubServer.Response engineConfig() throws java.io.IOException {
        try {
            JSONArray list = new JSONArray();
            for (int i = 0; i < engines.size(); i++) {
                String[] e = engines.get(i);
                list.put(new JSONObject().put("id_4_report", Integer.parseInt(e[3])).put("title", e[0])
                        .put("url_4_display", e[1]).put("sort", i).put("url_pattern", e[2]).put("secondary_filter", "")
                        .put("multi_page", !e[5].isEmpty()).put("page_start_point", e[5].isEmpty() ? 0 : Integer.parseInt(e[5]))
                        .put("sniffer", (e.length > 6 ? new JSONObject(e[6]) : new JSONObject())
                                .put("sniffer_id", Integer.parseInt(e[4]))));
            }
            return StubServer.Response.json(new JSONObject().put("advice_engine_list", list)
                    .put("recommend_keywords", new JSONArray(hotWords)).toString());
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    private static synchronized StubServer.Response reportFeedback(StubServer.Request r) {
        int code;
        try {
            JSONObject body = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
            if (body.optString("content").trim().isEmpty()) {
                code = 1;
            } else {
                feedback.add(body);
                code = 0;
            }
        } catch (JSONException e) {
            code = 1;
        }
        return StubServer.Response.json("{\"rtn_code\":" + code + "}");
    }
}
