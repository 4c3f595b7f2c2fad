/*
 * Answers the video app's account-side requests (cloud-play space, registration, privacy password,
 * trial days and sharing, scratch card, prices and orders) from static maps and lists in this
 * class, which tests fill with the add and set methods, read back with the accessors and clear
 * with reset. register() hands each host's handler to StubServer.route. Sessions are not checked
 * here: handlers ask VideoLoginEndpoints which user a session id belongs to, and registration adds
 * its accounts there, so the two stubs share their accounts. Nothing real is delivered: SMS codes
 * stay in smsCodes for a test to read, orders only get numbered ids, and the pay page always
 * reports the order unpaid.
 */
package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The video app's account-side services, answered from the state kept here.
 * <ul>
 * <li>i.vod.example: the cloud-play space of each user (files, torrents with their files,
 * folders): list, torrent files, delete, search.</li>
 * <li>api.account.example: registration (mail, or phone with the SMS code sent here); a made
 * account can sign in at login.video.example.</li>
 * <li>privacy.videoservice.example: the privacy-lock password (its MD5) kept per user.</li>
 * <li>wireless.vip.example/cloudShare: trial days (3 days claimed once), the members sharing
 * nearby (each with the count of the videos he shares) and the ones a user follows, a member's
 * shared videos (get_user_resource_req), the videos played nearby, most played first
 * (get_nearby_play_req), and reports of a shared or played video (report_resource_req, kept).</li>
 * <li>api.example/lottery, prize.example/lottery: each user's one scratch card (the prize set
 * here, else none) and its prize, claimed by a user whose card won, with the winner's details where the prize's
 * form asks for them (a phone, type 2), which are kept.</li>
 * <li>pay.example/phonepay: prices, a member's upgrade price (the days left of his membership)
 * and orders; an order is made, its payment goes to the Alipay app stand-in, which cancels it,
 * or (the wap way) to the pay page here, which takes nothing: nothing is ever paid here.</li>
 * <li>wireless.yun.vip.cyvolio.com/xlCloudShare: the videos each signed-in user shares
 * (user_share_req), kept per user.</li>
 * </ul>
 */
public final class VideoAccountEndpoints {

    private static final Map<Long, List<JSONObject>> cloudFiles = new LinkedHashMap<>();
    private static final Map<String, List<JSONObject>> torrentFiles = new LinkedHashMap<>();
    private static final Map<String, String> smsCodes = new LinkedHashMap<>();
    private static final Map<String, String> privacyPasswords = new LinkedHashMap<>();
    private static final Map<String, Integer> claimedDays = new LinkedHashMap<>();
    private static final List<JSONObject> nearbyMembers = new ArrayList<>();
    private static final Map<String, List<JSONObject>> following = new LinkedHashMap<>();
    private static final List<String> orders = new ArrayList<>();
    private static final Map<String, List<JSONObject>> sharedVideos = new LinkedHashMap<>();
    private static final List<JSONObject> nearbyPlays = new ArrayList<>();
    private static final List<String> reports = new ArrayList<>();
    private static JSONObject lotteryPrize;
    /** The users who drew their card (one a day; the stand-in's day lasts until reset). */
    private static final java.util.Set<String> drawn = new java.util.HashSet<>();
    /** The users whose card won, and the winner's details each sent to claim the prize (null until then). */
    private static final Map<String, JSONObject> winners = new LinkedHashMap<>();
    /** The type of the prize each winner's card won. */
    private static final Map<String, Integer> wonTypes = new LinkedHashMap<>();
    private static long lotteryDelayMs;
    private static final Random random = new Random();

    /** The trial days a claim gives. */
    public static final int CLAIM_DAYS = 3;

    private VideoAccountEndpoints() {
    }

    public static void register() {
        StubServer.route("i.vod.example", 80, "/", VideoAccountEndpoints::cloudPlay);
        StubServer.route("api.account.example", 80, "/", VideoAccountEndpoints::account);
        StubServer.route("privacy.videoservice.example", 80, "/", VideoAccountEndpoints::privacy);
        StubServer.route("wireless.vip.example", 80, "/cloudShare", VideoAccountEndpoints::cloudShare);
        StubServer.route("api.example", 80, "/lottery", VideoAccountEndpoints::lottery);
        StubServer.route("prize.example", 80, "/lottery", VideoAccountEndpoints::prize);
        StubServer.route("pay.example", 80, "/phonepay/", VideoAccountEndpoints::pay);
        StubServer.route("wireless.yun.vip.cyvolio.com", 80, "/xlCloudShare", VideoAccountEndpoints::share);
    }

    // ---- state a test sets ----

    /** Puts a file (or, when infoHash is set, a torrent; when folderId > 0, a folder) in the user's space. */
    public static synchronized void addCloudFile(long userId, String name, String urlHash,
            String infoHash, long folderId) {
        try {
            // Every file gets the same fixed size, duration and creation time, and cid and gcid
            // are just the url hash with a C or G in front, where a real space would report each
            // file's own. tasktype is 2 for a torrent, 3 for a folder and 1 otherwise; when both
            // infoHash and folderId are given, the torrent wins.
            JSONObject f = new JSONObject().put("file_name", name).put("url_hash", urlHash)
                    .put("cid", "C" + urlHash).put("gcid", "G" + urlHash).put("file_size", 1024 * 1024)
                    .put("duration", 60).put("createtime", "2026-12-15 05:00:00")
                    .put("tasktype", infoHash != null ? 2 : folderId > 0 ? 3 : 1)
                    .put("folder_id", folderId)
                    .put("src_url", infoHash != null ? "bt://" + infoHash : "http://dl.example/" + urlHash);
            cloudFiles.computeIfAbsent(userId, k -> new ArrayList<>()).add(f);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a file in a torrent. */
    public static synchronized void addTorrentFile(String infoHash, int index, String name) {
        try {
            // Torrents are keyed by the upper-cased info hash, so cloudPlay's req_subBT and
            // torrentFile find them whatever case the caller uses.
            torrentFiles.computeIfAbsent(infoHash.toUpperCase(), k -> new ArrayList<>())
                    .add(new JSONObject().put("index", index).put("name", name).put("cid", "C" + index)
                            .put("gcid", "G" + index).put("file_size", 2048).put("duration", 30)
                            .put("url", "bt://" + infoHash + "/" + index));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The kept file of a torrent that a bt://<infohash>/<index> address names, or null. */
    static synchronized JSONObject torrentFile(String address) {
        for (List<JSONObject> files : torrentFiles.values()) {
            for (JSONObject f : files) {
                if (f.optString("url").equalsIgnoreCase(address)) {
                    return f;
                }
            }
        }
        return null;
    }

    public static synchronized int cloudFileCount(long userId) {
        List<JSONObject> files = cloudFiles.get(userId);
        return files == null ? 0 : files.size();
    }

    /** The code the last SMS to the phone carried, as the phone would show it. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized String privacyPassword(long userId) {
        return privacyPasswords.get(String.valueOf(userId));
    }

    public static synchronized void addNearbyMember(long userId, String nick, int distance) {
        try {
            nearbyMembers.add(new JSONObject().put("user_id", userId).put("user_name", nick)
                    .put("user_nick", nick).put("distance", distance).put("shared", 1)
                    .put("share_count", 1));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A video the user shares (as user_share_req keeps it), with its source. */
    public static synchronized void addSharedVideo(long userId, String name, String url, String gcid, long size) {
        try {
            sharedVideos.computeIfAbsent(String.valueOf(userId), k -> new ArrayList<>()).add(new JSONObject()
                    .put("task_type", "2").put("url", url).put("fileSize", String.valueOf(size))
                    .put("fileName", name).put("cid", "C" + gcid).put("gcid", gcid));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A video played nearby, times times, with its source. */
    public static synchronized void addNearbyPlay(String name, String url, String gcid, long size, int times) {
        try {
            nearbyPlays.add(new JSONObject().put("file_name", name).put("url", url).put("gcid", gcid)
                    .put("cid", "C" + gcid).put("file_size", String.valueOf(size)).put("play_times", times));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reports taken, each "owner gcid type" (owner 0 for a video played nearby). */
    public static synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** The source of a shared or nearby-played video, by its gcid, or null. */
    static synchronized String sourceOf(String gcid) {
        List<JSONObject> all = new ArrayList<>(nearbyPlays);
        sharedVideos.values().forEach(all::addAll);
        for (JSONObject v : all) {
            if (v.optString("gcid").equals(gcid)) {
                return v.optString("url");
            }
        }
        return null;
    }

    /** The scratch card of the next draw: the prize (type >= 0 wins) or, with null, none (谢谢参与). */
    public static synchronized void setLotteryPrize(String title, int type) {
        try {
            lotteryPrize = title == null ? null
                    : new JSONObject().put("title", title).put("type", type).put("expire", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How long the draw takes to answer (a slow network). */
    public static synchronized void setLotteryDelay(long ms) {
        lotteryDelayMs = ms;
    }

    /** The winner's details (person_name, person_id, person_phone; empty where the prize asks none) the user's prize was claimed with, or null. */
    public static synchronized JSONObject prizeClaim(long userId) {
        return winners.get(String.valueOf(userId));
    }

    public static synchronized List<String> orders() {
        return new ArrayList<>(orders);
    }

    public static synchronized void reset() {
        cloudFiles.clear();
        torrentFiles.clear();
        smsCodes.clear();
        privacyPasswords.clear();
        claimedDays.clear();
        nearbyMembers.clear();
        following.clear();
        orders.clear();
        sharedVideos.clear();
        nearbyPlays.clear();
        reports.clear();
        lotteryPrize = null;
        lotteryDelayMs = 0;
        drawn.clear();
        winners.clear();
        wonTypes.clear();
    }

    // ---- cloud-play space ----

    private static long user(StubServer.Request r) {
        long id = VideoLoginEndpoints.userIdOfSession(r.headers.get("sessionid"));
        if (id < 0) {
            id = VideoLoginEndpoints.userIdOfSession(r.query.get("sessionid"));
        }
        return id;
    }

    private static synchronized StubServer.Response cloudPlay(StubServer.Request r) throws java.io.IOException {
        try {
            long userId = user(r);
            if (userId < 0) {
                return json(new JSONObject().put("ret", 1).put("resp", new JSONObject().put("ret", 1).put("count", 1)));
            }
            List<JSONObject> files = cloudFiles.computeIfAbsent(userId, k -> new ArrayList<>());
            String[] p = r.path.split("/");
            if (r.path.startsWith("/req_cloud_play_list")) {
                // split("/") puts an empty string first, so p[3] and p[5] are the third and fifth
                // path segments: "/req_cloud_play_list/a/20/b/5" lists at most 20 files after
                // skipping 5.
                int num = Integer.parseInt(p[3]);
                int offset = Integer.parseInt(p[5]);
                long folder = Long.parseLong(r.query.getOrDefault("folder_id", "0"));
                JSONArray list = new JSONArray();
                int i = 0;
                for (JSONObject f : files) {
                    boolean inFolder = folder == 0 ? f.getInt("tasktype") == 3 || f.getLong("folder_id") == 0
                            : f.getLong("folder_id") == folder && f.getInt("tasktype") != 3;
                    if (inFolder && i++ >= offset && list.length() < num) {
                        list.put(f);
                    }
                }
                return json(new JSONObject().put("ret", 0).put("resp", new JSONObject().put("ret", 0)
                        .put("record_num", list.length()).put("history_play_list", list)));
            }
            if (r.path.startsWith("/req_subBT")) {
                String hash = p[3].toUpperCase();
                List<JSONObject> sub = torrentFiles.getOrDefault(hash, new ArrayList<>());
                return json(new JSONObject().put("ret", 0).put("resp", new JSONObject().put("ret", 0)
                        .put("info_hash", hash).put("record_num", sub.size()).put("subfile_list", new JSONArray(sub))));
            }
            if (r.path.startsWith("/req_del_list")) {
                int removed = 0;
                for (Iterator<JSONObject> it = files.iterator(); it.hasNext(); ) {
                    JSONObject f = it.next();
                    if (listed(r.query.get("url_hash"), f.getString("url_hash"))
                            || listed(r.query.get("info_hash"), f.getString("src_url").replace("bt://", "").toUpperCase())
                            || (f.getInt("tasktype") == 3 && listed(r.query.get("folder_id"), String.valueOf(f.getLong("folder_id"))))) {
                        it.remove();
                        removed++;
                    }
                }
                // The count field holds 0 when anything was removed and 8 when nothing matched; no
                // other result is ever given.
                return json(new JSONObject().put("ret", 0).put("resp", new JSONObject().put("count", removed > 0 ? 0 : 8)));
            }
            if (r.path.startsWith("/search/list")) {
                String q = java.net.URLDecoder.decode(r.query.getOrDefault("q", ""), "UTF-8");
                JSONArray list = new JSONArray();
                for (JSONObject f : files) {
                    if (f.getInt("tasktype") == 1 && f.getString("file_name").contains(q)) {
                        list.put(new JSONObject(f.toString()).put("url", f.getString("src_url")));
                    }
                }
                return json(new JSONObject().put("ret", 0).put("list", list));
            }
            return StubServer.Response.text(404, "no such path");
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    private static boolean listed(String list, String value) {
        if (list == null) {
            return false;
        }
        for (String v : list.split("/")) {
            if (v.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- registration ----

    private static final byte[] REGISTER_KEY = "video.register.k".getBytes(StandardCharsets.UTF_8);

    private static String aesDecrypt(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(REGISTER_KEY, "AES"));
        return new String(c.doFinal(data), StandardCharsets.UTF_8);
    }

    private static synchronized StubServer.Response account(StubServer.Request r) {
        try {
            if (r.path.startsWith("/register2")) {
                Map<String, String> form = r.form();
                String account = form.get("account");
                String type = form.get("type");
                if (account == null || account.isEmpty() || VideoLoginEndpoints.hasAccount(account)) {
                    return json(new JSONObject().put("result", 2));
                }
                if (!"1".equals(type) && (smsCodes.get(account) == null
                        || !smsCodes.get(account).equals(form.get("verifycode")))) {
                    return json(new JSONObject().put("result", 3));
                }
                // The password arrives encrypted twice with the same key, so it is decrypted twice
                // and stored upper-cased as an MD5 for VideoLoginEndpoints to check at sign-in.
                String md5 = aesDecrypt(aesDecrypt(form.get("psw"))).toUpperCase();
                VideoLoginEndpoints.addAccountMd5(account, md5, false);
                // usernewno is a random number from 30000 to 39999, drawn anew for each account
                // and not kept.
                return json(new JSONObject().put("result", 0).put("usernewno", 30000 + random.nextInt(10000)));
            }
            String m = r.query.get("m");
            if ("sendSms".equals(m)) {
                // The code is not sent anywhere, unlike a real SMS service: it is a random
                // six-digit number (100000 to 999999) kept per phone, which a test reads with
                // smsCode and register2 later compares with verifycode.
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(r.query.get("to"), code);
                return json(new JSONObject().put("result", 0));
            }
            if ("checkBind".equals(m)) {
                return json(new JSONObject().put("result", VideoLoginEndpoints.hasAccount(r.query.get("account")) ? 1 : 0));
            }
            if ("checkPassword".equals(m)) {
                // checkPassword answers 0 for any request, so no password is ever rejected here.
                return json(new JSONObject().put("result", 0));
            }
            return StubServer.Response.text(404, "no such path");
        } catch (Exception e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    // ---- privacy lock password ----

    private static synchronized StubServer.Response privacy(StubServer.Request r) {
        try {
            if (r.path.startsWith("/set")) {
                JSONObject body = new JSONObject(r.bodyText());
                privacyPasswords.put(body.getString("userid"), body.getString("passwd"));
                return json(new JSONObject().put("result", 0));
            }
            if (r.path.startsWith("/get")) {
                String passwd = privacyPasswords.get(r.query.get("userid"));
                return json(new JSONObject().put("result", 0).put("passwd", passwd == null ? "" : passwd));
            }
            return StubServer.Response.text(404, "no such path");
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    // ---- cloudShare: trial days, radar ----

    private static JSONObject encryptedBody(StubServer.Request r) throws JSONException {
        String text = r.bodyText();
        try {
            // A body that is not valid Base64 falls through the catch and is read as plain JSON,
            // so tests can post either form.
            text = new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // a plain body
        }
        return new JSONObject(text);
    }

    private static synchronized StubServer.Response cloudShare(StubServer.Request r) {
        try {
            JSONObject body = encryptedBody(r);
            String command = body.optString("Command_id", r.query.get("command_id"));
            String userId = r.query.getOrDefault("userid", body.optString("user_id", "0"));
            boolean signedIn = VideoLoginEndpoints.userIdOfSession(r.query.get("sessionid")) == Long.parseLong(userId)
                    || VideoLoginEndpoints.userIdOfSession(body.optString("session_id")) == Long.parseLong(userId);
            JSONObject answer = new JSONObject().put("Command_id", command).put("XL_LocationProtocol", "1.0");
            switch (command) {
                case "get_all_free_days_req":
                case "free_days_req": {
                    if (!signedIn) {
                        return json(answer.put("rtn_code", 3));
                    }
                    Integer claimed = claimedDays.get(userId);
                    int given = 0;
                    if ("free_days_req".equals(command) && claimed == null) {
                        claimed = CLAIM_DAYS;
                        claimedDays.put(userId, claimed);
                        given = CLAIM_DAYS;
                    }
                    boolean claim = "free_days_req".equals(command);
                    // A first free_days_req gives 3 days (free_days 3, total_days 3); a repeat
                    // finds the claim in claimedDays and gives 0 with total_days still 3.
                    // get_all_free_days_req never claims: with no claim it reports 0 days and
                    // is_first_use 7.
                    return json(answer.put("rtn_code", 0).put("free_days", claim ? given : claimed == null ? 0 : claimed)
                            .put("total_days", claimed == null ? 0 : claimed).put("is_first_use", claimed == null ? 7 : 1));
                }
                case "get_share_req": {
                    JSONArray members = new JSONArray();
                    for (JSONObject m : nearbyMembers) {
                        members.put(new JSONObject(m.toString()).put("shared",
                                sharedVideos.getOrDefault(m.optString("user_id"), new ArrayList<>()).size()));
                    }
                    return json(answer.put("rtn_code", 0).put("user_list", new JSONObject()
                            .put("total_user_size", nearbyMembers.size()).put("user", members)));
                }
                case "get_user_resource_req": {
                    List<JSONObject> shares = sharedVideos.getOrDefault(body.optString("request_user_id"), new ArrayList<>());
                    List<JSONObject> page = shares.subList(0, Math.min(shares.size(), body.optInt("max_size", 40)));
                    return json(answer.put("rtn_code", 0).put("total_size", shares.size())
                            .put("current_size", page.size()).put("share_list", new JSONArray(page)));
                }
                case "get_nearby_play_req": {
                    List<JSONObject> plays = new ArrayList<>(nearbyPlays);
                    plays.sort((a, b) -> b.optInt("play_times") - a.optInt("play_times"));
                    return json(answer.put("rtn_code", 0).put("list_size", plays.size()).put("rtn_list", new JSONArray(plays)));
                }
                case "report_resource_req": {
                    String owner = body.optString("owner_userid", "0");
                    String gcid = body.optString("gcid");
                    List<JSONObject> videos = "0".equals(owner) ? nearbyPlays : sharedVideos.getOrDefault(owner, new ArrayList<>());
                    if (!signedIn) {
                        return json(answer.put("rtn_code", 3));
                    } else if (videos.stream().noneMatch(v -> v.optString("gcid").equals(gcid))) {
                        return json(answer.put("rtn_code", 2));
                    }
                    reports.add(owner + " " + gcid + " " + body.optString("report_type"));
                    return json(answer.put("rtn_code", 0));
                }
                case "get_following_req": {
                    if (!signedIn) {
                        return json(answer.put("rtn_code", 3));
                    }
                    List<JSONObject> list = following.getOrDefault(userId, new ArrayList<>());
                    return json(answer.put("rtn_code", 0).put("total_size", list.size())
                            .put("current_size", list.size()).put("following_list", new JSONArray(list)));
                }
                default:
                    return json(answer.put("rtn_code", 2));
            }
        } catch (JSONException | NumberFormatException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    /** The names of the videos the user has shared, in the order shared. */
    public static synchronized List<String> sharedVideoNames(long userId) {
        List<String> names = new ArrayList<>();
        for (JSONObject t : sharedVideos.getOrDefault(String.valueOf(userId), new ArrayList<>())) {
            names.add(t.optString("fileName"));
        }
        return names;
    }

    /** user_share_req: a signed-in user's videos are kept; the answer counts all the user shares. */
    private static synchronized StubServer.Response share(StubServer.Request r) {
        try {
            JSONObject body = encryptedBody(r);
            String command = body.optString("Command_id", r.query.get("command_id"));
            String userId = r.query.getOrDefault("userid", body.optString("user_id", "0"));
            JSONObject answer = new JSONObject().put("Command_id", command).put("XL_LocationProtocol", "2.0");
            if (!"user_share_req".equals(command)) {
                return json(answer.put("rtn_code", "2").put("total_share", "0"));
            }
            if (VideoLoginEndpoints.userIdOfSession(r.query.get("sessionid")) != Long.parseLong(userId)) {
                return json(answer.put("rtn_code", "3").put("total_share", "0"));
            }
            List<JSONObject> kept = sharedVideos.computeIfAbsent(userId, k -> new ArrayList<>());
            JSONObject list = body.optJSONObject("share_list");
            JSONArray tasks = list == null ? new JSONArray() : list.optJSONArray("task");
            int added = 0;
            for (int i = 0; tasks != null && i < tasks.length(); i++) {
                kept.add(tasks.getJSONObject(i));
                added++;
            }
            return json(answer.put("rtn_code", "0").put("success_num", String.valueOf(added))
                    .put("total_share", String.valueOf(kept.size())));
        } catch (JSONException | NumberFormatException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    // ---- scratch card ----

    private static StubServer.Response lottery(StubServer.Request r) {
        long delay;
        synchronized (VideoAccountEndpoints.class) {
            delay = lotteryDelayMs;
        }
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return draw(r.query.getOrDefault("userid", ""));
    }

    private static synchronized StubServer.Response draw(String user) {
        try {
            JSONObject answer = new JSONObject().put("rtn_code", 0);
            // drawn is cleared only by reset, so a second draw by the same user is refused however
            // much time has passed, unlike a daily limit.
            if (!drawn.add(user)) {
                answer.put("is_qualified", 1).put("no_qualified_info", "今天的机会已用完");
            } else {
                answer.put("is_qualified", 0).put("prize", lotteryPrize != null ? lotteryPrize
                        : new JSONObject().put("title", "谢谢参与").put("type", -1).put("expire", 0));
                if (lotteryPrize != null && lotteryPrize.getInt("type") >= 0) {
                    winners.put(user, null);
                    wonTypes.put(user, lotteryPrize.getInt("type"));
                }
            }
            return json(answer);
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    /**
     * A prize claim: taken (0) from a user whose card won, with the winner's name, ID number and phone where the
     * prize's form asks for them (a phone, type 2), which are kept; else 1.
     */
    private static synchronized StubServer.Response prize(StubServer.Request r) {
        try {
            JSONObject body = encryptedBody(r);
            String user = r.query.getOrDefault("userid", "");
            // The winner's details are required only when the prize type is 2; any other won type
            // is taken with whatever fields arrive, and a user with no winning draw always gets 1.
            boolean taken = winners.containsKey(user) && (wonTypes.get(user) != 2 || !body.optString("person_name").isEmpty()
                    && !body.optString("person_id").isEmpty() && !body.optString("person_phone").isEmpty());
            if (taken) {
                winners.put(user, new JSONObject().put("person_name", body.optString("person_name"))
                        .put("person_id", body.optString("person_id")).put("person_phone", body.optString("person_phone")));
            }
            return json(new JSONObject().put("rtn_code", taken ? 0 : 1));
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    // ---- VIP prices and orders (never paid here) ----

    private static synchronized StubServer.Response pay(StubServer.Request r) {
        try {
            if (r.path.startsWith("/phonepay/getprice") && "1".equals(r.query.get("type"))) {
                // the upgrade price: the days left of the user's membership, at 0.5 a day
                String end = VideoLoginEndpoints.expireDateOfUser(Long.parseLong(r.query.getOrDefault("userid", "0")));
                long days = end == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(),
                        LocalDate.parse(end, DateTimeFormatter.BASIC_ISO_DATE));
                return json(days <= 0 ? new JSONObject().put("ret", 1).put("msg", "无可升级订单")
                        : new JSONObject().put("ret", 0).put("price", upgradePrice(days)).put("tdays", days).put("flag", 0));
            }
            if (r.path.startsWith("/phonepay/getprice")) {
                return json(new JSONObject().put("ret", 0).put("prize", monthPrices()).put("discount", 1.0)
                        .put("monthprice", 15.0).put("dismonthprice", 15.0).put("flag", 0));
            }
            if (r.path.startsWith("/phonepay/order") || r.path.startsWith("/phonepay/upgrade")) {
                // Order ids run V1, V2 and so on from the count of orders made; no order is ever
                // marked paid.
                String orderId = "V" + (orders.size() + 1);
                orders.add(orderId);
                if ("wap".equals(r.query.get("payway"))) {
                    // the wap way: a page that goes on to the pay page of the order
                    return html("<html><body><script>location.href = 'http://pay.example/phonepay/wap/?orderId=" + orderId
                            + "&ext1=" + r.query.get("ext1") + "&ext2=" + r.query.get("ext2") + "';</script></body></html>");
                }
                // the fee as /phonepay/getprice quotes it: the upgrade's days, or the months ordered
                double fee = r.path.startsWith("/phonepay/upgrade") ? upgradePrice(Long.parseLong(r.query.get("ndays")))
                        : monthPrices().getDouble(r.query.get("month"));
                String ext = java.net.URLEncoder.encode("partner=\"video\"&out_trade_no=\"" + orderId
                        + "\"&subject=\"vip\"&total_fee=\"" + String.format(java.util.Locale.ROOT, "%.2f", fee) + "\"", "UTF-8");
                return json(new JSONObject().put("ret", 0).put("orderid", orderId).put("ext", ext)
                        .put("userid", r.query.get("userid")));
            }
            if (r.path.startsWith("/phonepay/wap")) {
                // the pay page: no money is taken here, the order stays unpaid
                return html("<html><body>订单" + r.query.get("orderId") + "未支付</body></html>");
            }
            return StubServer.Response.text(404, "no such path");
        } catch (Exception e) {
            return StubServer.Response.text(500, e.toString());
        }
    }

    /** The price of each month count on offer. */
    private static JSONObject monthPrices() throws JSONException {
        return new JSONObject().put("1", 15.0).put("3", 45.0).put("6", 88.0).put("12", 168.0);
    }

    /** An upgrade's price: its days at 0.5 a day. */
    private static double upgradePrice(long days) {
        return days * 0.5;
    }

    private static StubServer.Response html(String page) {
        return new StubServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Response json(JSONObject o) {
        return StubServer.Response.json(o.toString());
    }
}
