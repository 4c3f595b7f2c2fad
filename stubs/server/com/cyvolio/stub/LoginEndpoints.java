package com.cyvolio.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A plain stand-in for the sign-in service (login.example) and the account registration
 * service (api.example/register). It knows the accounts set up below and the ones registered
 * through it, and refuses every other. Sessions live until logout. Answers are JSON with "result":
 * 0 done, 2 no such account, 3 wrong password, 6 session not valid.
 * <p>
 * Accounts set up: demo / demo123 (no membership), vip / vip123 (platinum member until 2099),
 * 13800138000 / phone123 (a phone account).
 */
public final class LoginEndpoints {

    /** One account of the service. */
    public static final class Account {
        public final long userId;
        public final String name;
        public String nickname;
        public String passwordMd5;
        public String mobile = "";
        public int vasType;
        public int vipLevel;
        public int isYear;
        public String expireDate = "";
        public int payId;
        public long trialTime;
        public int orderState;
        /** Bytes the account's offline space holds (members only have one). */
        public long lixianUsed;

        Account(long userId, String name, String password) {
            this.userId = userId;
            this.name = name;
            this.nickname = name;
            this.passwordMd5 = md5(password);
        }
    }

    /** The union-login providers the app may offer (login.xml). */
    static final String UNION_LOGIN_XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><list><item>"
            + "<title>演示帐号</title><mobile_support>1</mobile_support><image_b></image_b><image_m></image_m>"
            + "<image_s></image_s><url>http://login.example/member/union/authorize?provider=demo</url>"
            + "<redirect_key>session_id</redirect_key><redirect_url>http://login.example/member/union/done</redirect_url>"
            + "</item></list>";

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Account> sessions = new LinkedHashMap<>();
    /** Verification codes sent by SMS or mail, by account. */
    private static final Map<String, String> codes = new LinkedHashMap<>();
    private static long nextUserId;
    private static int nextCode;

    private LoginEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("login.example", 80, "/member/", LoginEndpoints::member);
        StubServer.route("api.example", 80, "/register", LoginEndpoints::registration);
        StubServer.route("login.example", 80, "/login.xml", r -> new StubServer.Response(200, "text/xml; charset=utf-8",
                UNION_LOGIN_XML.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** Back to the accounts set up here, with no session and no code. */
    public static synchronized void reset() {
        accounts.clear();
        sessions.clear();
        codes.clear();
        nextUserId = 10001;
        nextCode = 246801;
        add("demo", "demo123");
        Account vip = add("vip", "vip123");
        vip.vasType = 3;
        vip.vipLevel = 2;
        vip.expireDate = "20991231";
        vip.payId = 5;
        Account phone = add("13800138000", "phone123");
        phone.mobile = "13800138000";
    }

    public static synchronized Account add(String name, String password) {
        Account a = new Account(nextUserId++, name, password);
        accounts.put(name, a);
        return a;
    }

    public static synchronized Account account(String name) {
        return accounts.get(name);
    }

    /** The account of a user id, or null. */
    public static synchronized Account accountOfUser(long userId) {
        for (Account a : accounts.values()) {
            if (a.userId == userId) {
                return a;
            }
        }
        return null;
    }

    /** The last code sent to an account by SMS or mail (what the user would read there). */
    public static synchronized String sentCode(String account) {
        return codes.get(account);
    }

    /** The account a session belongs to, or null when the session is not valid. */
    public static synchronized Account accountOfSession(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    public static synchronized int sessionCount() {
        return sessions.size();
    }

    private static StubServer.Response member(StubServer.Request r) {
        synchronized (LoginEndpoints.class) {
            Map<String, String> f = r.form();
            f.putAll(r.query);
            String op = r.path.substring("/member/".length());
            try {
                switch (op) {
                    case "login": {
                        Account a = accounts.get(f.getOrDefault("account", ""));
                        if (a == null) {
                            return result(2);
                        }
                        if (!a.passwordMd5.equalsIgnoreCase(f.getOrDefault("password", ""))) {
                            return result(3);
                        }
                        return json(user(a, openSession(a)));
                    }
                    case "sessionlogin": {
                        Account a = sessions.get(f.getOrDefault("sessionid", ""));
                        if (a == null || !String.valueOf(a.userId).equals(f.get("userid"))) {
                            return result(6);
                        }
                        return json(user(a, f.get("sessionid")));
                    }
                    case "logout":
                        return result(sessions.remove(f.getOrDefault("sessionid", "")) == null ? 6 : 0);
                    case "userinfo": {
                        Account a = sessions.get(f.getOrDefault("sessionid", ""));
                        return a == null ? result(6) : json(user(a, f.get("sessionid")));
                    }
                    case "capacity": {
                        Account a = sessions.get(f.getOrDefault("sessionid", ""));
                        if (a == null) {
                            return result(6);
                        }
                        long total = a.vasType > 0 ? 10L << 30 : 2L << 30;
                        return json(new JSONObject().put("result", 0).put("hspeed_total", total)
                                .put("hspeed_used", 0).put("lixian_total", a.vasType > 0 ? total : 0)
                                .put("lixian_used", a.lixianUsed));
                    }
                    case "union/authorize": {
                        // A union-login provider's page: for a right account it answers the address
                        // it sends the browser to, with a session (userid, session_id, username
                        // after the provider key).
                        Account a = accounts.get(f.getOrDefault("account", ""));
                        if (a == null || !a.passwordMd5.equalsIgnoreCase(md5(f.getOrDefault("password", "")))) {
                            return StubServer.Response.text(403, "refused");
                        }
                        String back = "http://login.example/member/union/done?provider=" + f.getOrDefault("provider", "")
                                + "&userid=" + a.userId + "&session_id=" + openSession(a) + "&username=" + a.name;
                        return StubServer.Response.text(200, back);
                    }
                    case "userdata": {
                        Account a = sessions.get(f.getOrDefault("sessionid", ""));
                        if (a == null) {
                            return result(6);
                        }
                        return json(new JSONObject().put("result", 0).put("trial_time", a.trialTime)
                                .put("order_state", a.orderState).put("avatar", ""));
                    }
                    default:
                        return StubServer.Response.text(404, "no member operation " + op);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * m=checkBind (is the phone or mail free: 0 free, 4010 taken), m=sendCode (an SMS or mail code
     * for a free account), m=register (account, password, nickname and, for a phone, its code).
     */
    private static StubServer.Response registration(StubServer.Request r) {
        synchronized (LoginEndpoints.class) {
            Map<String, String> f = r.form();
            f.putAll(r.query);
            String account = f.getOrDefault("account", "").trim();
            try {
                switch (f.getOrDefault("m", "")) {
                    case "checkBind":
                        return message(accounts.containsKey(account) ? 4010 : 0,
                                accounts.containsKey(account) ? "该帐号已被注册" : "");
                    case "sendCode": {
                        if (account.isEmpty()) {
                            return message(1, "请输入帐号");
                        }
                        if (accounts.containsKey(account)) {
                            return message(4010, "该帐号已被注册");
                        }
                        String code = String.valueOf(nextCode++);
                        codes.put(account, code);
                        return message(0, "");
                    }
                    case "register": {
                        if (accounts.containsKey(account)) {
                            return message(4010, "该帐号已被注册");
                        }
                        String password = f.getOrDefault("password", "");
                        if (account.isEmpty() || password.length() < 6) {
                            return message(1, "密码格式不正确");
                        }
                        // A phone registers with the SMS code; a mail address gets its code by
                        // mail and registers without it.
                        String code = codes.get(account);
                        boolean phone = account.indexOf('@') < 0;
                        if (phone && (code == null || !code.equals(f.get("code")))) {
                            return message(5, "验证码错误");
                        }
                        codes.remove(account);
                        Account a = add(account, password);
                        if (!f.getOrDefault("nickname", "").isEmpty()) {
                            a.nickname = f.get("nickname");
                        }
                        if (account.indexOf('@') < 0) {
                            a.mobile = account;
                        }
                        return json(new JSONObject().put("result", 0).put("msg", "").put("userid", a.userId));
                    }
                    default:
                        return message(1, "未知操作");
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String openSession(Account a) {
        String s = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(s, a);
        return s;
    }

    private static JSONObject user(Account a, String session) throws JSONException {
        return new JSONObject().put("result", 0).put("userid", a.userId).put("username", a.name)
                .put("nickname", a.nickname).put("sessionid", session).put("jumpkey", md5(session + "jump"))
                .put("userkey", md5(session + "key")).put("account", a.name).put("mobile", a.mobile)
                .put("vastype", a.vasType).put("viplevel", a.vipLevel).put("payid", a.payId)
                .put("isvip", a.vasType > 0 ? 1 : 0).put("isyear", a.isYear).put("expiredate", a.expireDate);
    }

    private static StubServer.Response result(int code) {
        return StubServer.Response.json("{\"result\":" + code + "}");
    }

    private static StubServer.Response message(int code, String msg) throws JSONException {
        return json(new JSONObject().put("result", code).put("msg", msg));
    }

    private static StubServer.Response json(JSONObject json) {
        return StubServer.Response.json(json.toString());
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
