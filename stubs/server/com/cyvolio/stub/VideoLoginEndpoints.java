package com.cyvolio.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The video app's account service (login.video.example) and the carrier's data-plan
 * order status (unicom.video.example, unordered unless a test orders it), and the browser's
 * search engines (media.video.example). Accounts (account, the
 * password's upper-case MD5, VIP or not) are kept here; a login with the right password opens a
 * session, a wrong one answers rtn 3, and a session answers its user (a VIP's membership ends a year
 * after the account is made).
 */
public final class VideoLoginEndpoints {

    private static final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private static final Map<String, String> passwords = new LinkedHashMap<>();
    private static final Map<String, String> sessions = new LinkedHashMap<>();
    private static long nextUserId = 20000;
    /** Carrier data-plan orders by SIM operator; none is ordered unless a test says so. */
    private static final Map<String, Boolean> orders = new LinkedHashMap<>();

    private VideoLoginEndpoints() {
    }

    public static void register() {
        StubServer.route("login.video.example", 80, "/", VideoLoginEndpoints::login);
        StubServer.route("unicom.video.example", 80, "/order", VideoLoginEndpoints::order);
        StubServer.route("media.video.example", 80, "/browser/search_engines", VideoLoginEndpoints::engines);
    }

    /** The browser's search engines, kept here; a test may add one. */
    private static final org.json.JSONArray searchEngines = new org.json.JSONArray();

    public static synchronized void addSearchEngine(String name, String url) {
        try {
            searchEngines.put(new JSONObject().put("name", name).put("url", url)
                    .put("imageurl", "http://media.video.example/icons/" + name + ".png"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized StubServer.Response engines(StubServer.Request r) {
        return StubServer.Response.json(searchEngines.toString());
    }

    /** Only a test's own call orders the plan. */
    public static synchronized void setOrdered(String operator, boolean ordered) {
        orders.put(operator, ordered);
    }

    private static synchronized StubServer.Response order(StubServer.Request r) {
        boolean ordered = Boolean.TRUE.equals(orders.get(r.query.get("operator")));
        return StubServer.Response.json("{\"ordered\":" + ordered + "}");
    }

    /** Adds an account with its plain password. */
    public static synchronized void addAccount(String account, String password, boolean vip) {
        addAccountMd5(account, md5(password), vip);
    }

    /** Adds an account with its password's upper-case MD5 (as the registration service has it). */
    static synchronized void addAccountMd5(String account, String passwordMd5, boolean vip) {
        try {
            JSONObject user = new JSONObject().put("userID", nextUserId++)
                    .put("userName", account).put("nickName", account).put("isVip", vip)
                    .put("vasType", vip ? 2 : 0).put("expireDate", vip ? LocalDate.now().plusYears(1)
                            .format(DateTimeFormatter.BASIC_ISO_DATE) : "");
            accounts.put(account, user);
            passwords.put(account, passwordMd5);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean hasAccount(String account) {
        return accounts.containsKey(account);
    }

    /** The end (yyyyMMdd) of the membership of a user id, or null when he is no member. */
    static synchronized String expireDateOfUser(long userId) {
        for (JSONObject user : accounts.values()) {
            if (user.optLong("userID") == userId && user.optBoolean("isVip")) {
                return user.optString("expireDate");
            }
        }
        return null;
    }

    /** The user id of an open session, or -1. */
    static synchronized long userIdOfSession(String session) {
        String account = session == null ? null : sessions.get(session);
        try {
            return account == null ? -1 : accounts.get(account).getLong("userID");
        } catch (JSONException e) {
            return -1;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized StubServer.Response login(StubServer.Request r) {
        try {
            if (r.path.startsWith("/login")) {
                Map<String, String> form = r.form();
                String account = form.get("account");
                JSONObject user = accounts.get(account);
                if (user == null || !passwords.get(account).equals(form.get("password"))) {
                    return StubServer.Response.json(new JSONObject().put("rtn", 3).toString());
                }
                String session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                sessions.put(session, account);
                JSONObject answer = new JSONObject(user.toString()).put("sessionID", session);
                return StubServer.Response.json(new JSONObject().put("rtn", 0).put("user", answer).toString());
            }
            if (r.path.startsWith("/session")) {
                String account = sessions.get(r.query.get("sessionid"));
                JSONObject user = account == null ? null : accounts.get(account);
                if (user == null || !String.valueOf(user.getLong("userID")).equals(r.query.get("userid"))) {
                    return StubServer.Response.json(new JSONObject().put("rtn", 8).toString());
                }
                JSONObject answer = new JSONObject(user.toString()).put("sessionID", r.query.get("sessionid"));
                return StubServer.Response.json(new JSONObject().put("rtn", 0).put("user", answer).toString());
            }
            return StubServer.Response.text(404, "no such path");
        } catch (JSONException e) {
            return StubServer.Response.text(500, e.toString());
        }
    }
}
