/*
 * Registration steps for the sign-up screens: local checks of the account's kind and the password,
 * and calls to the registration service to check an account, send an SMS code and register. Each
 * public step queues a task on one worker thread, so steps run one at a time in the order they
 * were asked. A task either decides locally or calls the service through call(), turns the answer
 * into a screen code, and tell() posts that code to every added handler. Handlers are kept in a
 * copy-on-write list, so a broadcast walks a snapshot even while screens add or remove handlers.
 */
package com.cyvolio.cloud.manager;

import android.os.Handler;

import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Account registration for the register and SMS-verify screens. Each step runs on a worker thread
 * against the registration service and tells every added handler its result as a message: what
 * is the step, arg1 its code (0 done).
 * <ul>
 * <li>{@link #MSG_CHECK_ACCOUNT} 102: 1001 account taken, 1002 account not valid, 2 no answer;</li>
 * <li>{@link #MSG_CHECK_PASSWORD} 12536: 2001 too simple, 2002 wrong length;</li>
 * <li>{@link #MSG_REGISTER} 100: 6001 phone not valid, 6006 wrong code, 2 no answer; obj is
 * the time the step took, in ms (a Long);</li>
 * <li>{@link #MSG_SMS_CODE} 104: the SMS code was (0) or was not sent.</li>
 * </ul>
 */
public final class RegisterManager {

    public static final int MSG_REGISTER = 100;
    public static final int MSG_CHECK_ACCOUNT = 102;
    public static final int MSG_SMS_CODE = 104;
    public static final int MSG_CHECK_PASSWORD = 12536;

    public static final int TYPE_MAIL = 1;
    public static final int TYPE_PHONE = 2;

    static final String REGISTER_URL = "http://api.example/register";

    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * An 11-digit number whose first digit is 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Matches one character of the basic CJK ideograph block; callers use find(), so one such
     * character anywhere is enough.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private static RegisterManager instance;

    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
    /**
     * With a single thread, a registration never overlaps a check, and results reach the handlers
     * in the order the steps were queued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private RegisterManager() {
    }

    /**
     * Created on first use; the class lock keeps two threads from making two instances.
     */
    public static synchronized RegisterManager getInstance() {
        if (instance == null) {
            instance = new RegisterManager();
        }
        return instance;
    }

    public void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** 1 a mail address, 2 a phone number, -3 has Chinese characters, -1 neither. */
    public int checkAccountType(String account) {
        if (account == null) {
            return -1;
        }
        // Tested first, so an account holding any Chinese character gives -3 even if the rest
        // would pass the phone or mail pattern.
        if (CHINESE.matcher(account).find()) {
            return -3;
        }
        if (PHONE.matcher(account).matches()) {
            return TYPE_PHONE;
        }
        if (MAIL.matcher(account).matches()) {
            return TYPE_MAIL;
        }
        return -1;
    }

    public boolean isPasswordContainsChinese(String password) {
        return password != null && CHINESE.matcher(password).find();
    }

    /** Asks the service whether the account is free (message 102). */
    public void checkAccount(final int type, final String account) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                if (checkAccountType(account) != type) {
                    code = 1002;
                } else {
                    JSONObject answer = call("GET", "m=checkBind&account=" + encode(account), null);
                    // No answer gives 2 and a result of 0 gives 0 (free). Any other result gives
                    // 1001, and so does a missing one, since it defaults to 2.
                    code = answer == null ? 2 : (answer.optInt("result", 2) == 0 ? 0 : 1001);
                }
                tell(MSG_CHECK_ACCOUNT, code, null);
            }
        });
    }

    /** Checks the password's strength (message 12536). */
    public void submitPassword(final String password) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                tell(MSG_CHECK_PASSWORD, passwordCode(password), null);
            }
        });
    }

    public static int passwordCode(String password) {
        // Lengths 6 to 16 are allowed, both ends included.
        if (password == null || password.length() < 6 || password.length() > 16) {
            return 2002;
        }
        // Too simple only when every character equals the first: "aaaaaa" gives 2001, while
        // "aaaaab" returns 0 at i = 5.
        for (int i = 1; i < password.length(); i++) {
            if (password.charAt(i) != password.charAt(0)) {
                return 0;
            }
        }
        return 2001;
    }

    /** Has the service send a verification code to the phone (message 104). */
    public void requestSmsCode(final String phone) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = call("GET", "m=sendCode&account=" + encode(phone), null);
                // The service's result is passed on as it is; no answer, or no result field, gives
                // 2.
                tell(MSG_SMS_CODE, answer == null ? 2 : answer.optInt("result", 2), null);
            }
        });
    }

    /**
     * Registers the account (message 100). from names the screen the registration comes from, for
     * the service's statistics.
     */
    public void register(final int type, final String account, final String password,
            final String verifyCode, final String from) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Taken before the form is built, so the time sent as obj covers the whole
                // request.
                long start = System.currentTimeMillis();
                Map<String, String> form = new LinkedHashMap<String, String>();
                form.put("m", "register");
                form.put("type", String.valueOf(type));
                form.put("account", account);
                form.put("password", password);
                form.put("code", verifyCode == null ? "" : verifyCode);
                form.put("f", from == null ? "" : from);
                JSONObject answer = call("POST", null, form);
                int code;
                if (answer == null) {
                    code = 2;
                } else {
                    // Service results map to screen codes: 5 to 6006, 4010 to 1001, and 1 to 6001
                    // for a phone or 1002 for a mail account. Anything else, including a missing
                    // result, maps to 2.
                    switch (answer.optInt("result", 2)) {
                    case 0:
                        code = 0;
                        break;
                    case 5:
                        code = 6006;
                        break;
                    case 4010:
                        code = 1001;
                        break;
                    case 1:
                        code = type == TYPE_PHONE ? 6001 : 1002;
                        break;
                    default:
                        code = 2;
                    }
                }
                tell(MSG_REGISTER, code, Long.valueOf(System.currentTimeMillis() - start));
            }
        });
    }

    private void tell(int what, int code, Object obj) {
        for (Handler h : handlers) {
            h.obtainMessage(what, code, 0, obj).sendToTarget();
        }
    }

    private static JSONObject call(String method, String query, Map<String, String> form) {
        String url = query == null ? REGISTER_URL : REGISTER_URL + "?" + query;
        // A one-element array lets the anonymous callback hand back the parsed answer. It is read
        // once run() returns and stays null unless the callback stored a JSON object.
        final Object[] result = new Object[1];
        // Without a form the one-argument constructor is used, so the GET passed by checkAccount
        // and requestSmsCode is not handed to the request.
        HttpRequest request = form == null ? new HttpRequest(url)
                : new HttpRequest(url, method, null, form, null);
        request.setResponseCallback(new com.cyvolio.cloud.net.http.RawHttpCallback() {
            @Override
            public void onResponse(int httpStatus, Map<String, List<String>> headers, byte[] content) {
                // A status other than 200 leaves the result null, which the steps report as 2, no
                // answer.
                if (httpStatus == 200) {
                    try {
                        result[0] = new JSONObject(new String(content, "UTF-8"));
                    } catch (Exception e) {
                        result[0] = null;
                    }
                }
            }
        });
        request.run();
        return (JSONObject) result[0];
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty string. Every Java platform supports UTF-8, so the
            // catch below does not run in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
