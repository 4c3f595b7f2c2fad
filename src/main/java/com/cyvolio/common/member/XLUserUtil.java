/*
 * Runs every sign-in service request on one daemon worker thread: each public call takes the next
 * task cookie, queues a form POST to serverUrl plus a path, and returns the cookie before the
 * request runs. A successful answer (result 0) is copied into the single shared XLUserInfo, and
 * deliver then posts the event to the main thread, first to the listener passed in and then to
 * every attached listener. Because all calls share one queue, they reach the service in the order
 * they were made.
 */
package com.cyvolio.common.member;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The member client: signs the user in and out at the sign-in service and reads the user's
 * information and capacities, keeping the current user in {@link #getCurrentUser()}. Every call
 * runs on a worker and returns a task cookie at once; its listener, and every attached listener,
 * is told on the main thread.
 * <p>
 * Error codes: 0 done, 2 no such account, 3 wrong password, 6 session no longer valid,
 * -1 the service could not be reached, -2 its answer could not be read.
 */
public final class XLUserUtil {

    /**
     * Codes made here rather than by the service: -1 when the request fails with an IOException,
     * -2 when the answer is not JSON or has no result.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_ANSWER = -2;

    /** Base address of the sign-in service. */
    public static String serverUrl = "http://login.example/member/";

    private static XLUserUtil instance;

    /**
     * The one user object handed to every listener; the worker fills and clears it in place, so a
     * listener sees its state at the moment it reads it, not a snapshot.
     */
    private final XLUserInfo currentUser = new XLUserInfo();
    /**
     * Copy-on-write lets attach and detach run while deliver iterates; the loop sees the list as
     * it was when it began.
     */
    private final List<XLOnUserListener> attached = new CopyOnWriteArrayList<XLOnUserListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread runs the queued calls one after another in submission order; it is a daemon, so
     * it does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "XLUserUtil");
        t.setDaemon(true);
        return t;
    });
    /**
     * Cookies start at 1 and rise by one per call, whether or not the call succeeds.
     */
    private final AtomicInteger cookies = new AtomicInteger(1);

    private XLUserUtil() {
    }

    public static synchronized XLUserUtil getInstance() {
        if (instance == null) {
            instance = new XLUserUtil();
        }
        return instance;
    }

    public XLUserInfo getCurrentUser() {
        return currentUser;
    }

    /** Listeners told of every event, besides the one handed to each call. */
    public void attachListener(XLOnUserListener listener) {
        // An already attached listener is not added twice, so it is told once per event.
        if (listener != null && !attached.contains(listener)) {
            attached.add(listener);
        }
    }

    public void detachListener(XLOnUserListener listener) {
        attached.remove(listener);
    }

    /** Signs in with an account (name, number or mail) and the MD5 of its password, in hex. */
    public int userAccountLogin(final String account, final String passwordMd5, final XLOnUserListener listener,
            final Object userData) {
        // The cookie is taken on the calling thread, so it is returned before the worker starts
        // the request.
        final int cookie = cookies.getAndIncrement();
        executor.execute(() -> {
            Answer a = post("login", "account", account, "password", passwordMd5);
            if (a.code == 0) {
                fill(a.json);
            }
            // Read after fill, so on success it is the new session; on failure the user is
            // untouched and this is the previous session or "".
            final String session = currentUser.getStringValue(XLUserInfo.USERINFOKEY.SessionID);
            deliver(listener, l -> l.onUserLogin(a.code, currentUser, userData, session, cookie));
        });
        return cookie;
    }

    /** Signs in again with a session the service gave before (or a union sign-in gave). */
    public int userSessionidLogin(final String userId, final String sessionId, final XLOnUserListener listener,
            final Object userData) {
        final int cookie = cookies.getAndIncrement();
        executor.execute(() -> {
            Answer a = post("sessionlogin", "userid", userId, "sessionid", sessionId);
            if (a.code == 0) {
                fill(a.json);
            }
            deliver(listener, l -> l.onUserSessionidLogin(a.code, sessionId, currentUser, userData, cookie));
        });
        return cookie;
    }

    /** Ends the session; the current user is cleared whatever the service answers. */
    public int userLogout(final XLOnUserListener listener, final Object userData) {
        final int cookie = cookies.getAndIncrement();
        // The session is taken when the call is made, on the calling thread.
        final String session = currentUser.getStringValue(XLUserInfo.USERINFOKEY.SessionID);
        executor.execute(() -> {
            Answer a = post("logout", "sessionid", session);
            // Cleared whatever the code, and before delivery, so listeners get an empty user.
            currentUser.clear();
            deliver(listener, l -> l.onUserLogout(a.code, currentUser, userData, cookie));
        });
        return cookie;
    }

    /** Reads the user's information again; keys names what the caller wants (null for all). */
    public int userGetInfo(final List<XLUserInfo.USERINFOKEY> keys, final XLOnUserListener listener, int flags,
            final Object userData) {
        final int cookie = cookies.getAndIncrement();
        final String session = currentUser.getStringValue(XLUserInfo.USERINFOKEY.SessionID);
        executor.execute(() -> {
            Answer a = post("userinfo", "sessionid", session);
            if (a.code == 0) {
                fill(a.json);
            }
            // A null keys list is reported as every key, all twenty, in declaration order.
            final List<XLUserInfo.USERINFOKEY> got = keys != null ? keys
                    : new ArrayList<XLUserInfo.USERINFOKEY>(Arrays.asList(XLUserInfo.USERINFOKEY.values()));
            deliver(listener, l -> l.onUserInfoCatched(a.code, got, currentUser, userData, cookie));
        });
        return cookie;
    }

    /** Reads the high-speed channel and offline space capacities. */
    public int userGetCapacity(final XLOnUserListener listener, final Object userData) {
        final int cookie = cookies.getAndIncrement();
        final String session = currentUser.getStringValue(XLUserInfo.USERINFOKEY.SessionID);
        executor.execute(() -> {
            Answer a = post("capacity", "sessionid", session);
            // Both capacities stay at 0 unless the answer's code is 0.
            final XLHspeedCapacity hspeed = new XLHspeedCapacity();
            final XLLixianCapacity lixian = new XLLixianCapacity();
            if (a.code == 0) {
                hspeed.total_capacity = a.json.optLong("hspeed_total");
                hspeed.used_capacity = a.json.optLong("hspeed_used");
                lixian.total_capacity = a.json.optLong("lixian_total");
                lixian.used_capacity = a.json.optLong("lixian_used");
            }
            // Two separate events, posted in this order, so high-speed arrives before offline
            // space.
            deliver(listener, l -> l.onHighSpeedCatched(a.code, currentUser, hspeed, userData, cookie));
            deliver(listener, l -> l.onLixianCatched(a.code, currentUser, lixian, userData, cookie));
        });
        return cookie;
    }

    private void fill(JSONObject j) {
        // Clearing first means a key the answer lacks reads as "" afterwards instead of keeping
        // the previous user's value.
        currentUser.clear();
        set(XLUserInfo.USERINFOKEY.UserID, j, "userid");
        set(XLUserInfo.USERINFOKEY.UserName, j, "username");
        set(XLUserInfo.USERINFOKEY.NickName, j, "nickname");
        set(XLUserInfo.USERINFOKEY.SessionID, j, "sessionid");
        set(XLUserInfo.USERINFOKEY.JumpKey, j, "jumpkey");
        set(XLUserInfo.USERINFOKEY.UserKey, j, "userkey");
        set(XLUserInfo.USERINFOKEY.Account, j, "account");
        set(XLUserInfo.USERINFOKEY.Mobile, j, "mobile");
        set(XLUserInfo.USERINFOKEY.ImgURL, j, "imgurl");
        set(XLUserInfo.USERINFOKEY.VasType, j, "vastype");
        set(XLUserInfo.USERINFOKEY.vip_level, j, "viplevel");
        set(XLUserInfo.USERINFOKEY.PayId, j, "payid");
        set(XLUserInfo.USERINFOKEY.PayName, j, "payname");
        set(XLUserInfo.USERINFOKEY.IsVip, j, "isvip");
        set(XLUserInfo.USERINFOKEY.IsYear, j, "isyear");
        set(XLUserInfo.USERINFOKEY.ExpireDate, j, "expiredate");
        set(XLUserInfo.USERINFOKEY.other_VasType, j, "other_vastype");
        set(XLUserInfo.USERINFOKEY.other_IsVip, j, "other_isvip");
        set(XLUserInfo.USERINFOKEY.other_IsYear, j, "other_isyear");
        set(XLUserInfo.USERINFOKEY.other_ExpireDate, j, "other_expiredate");
    }

    private void set(XLUserInfo.USERINFOKEY key, JSONObject j, String name) {
        // Only names present in the answer are stored; a value of any JSON type is kept in its
        // string form.
        if (j.has(name)) {
            currentUser.setValue(key, j.opt(name));
        }
    }

    private interface Call {
        void to(XLOnUserListener listener);
    }

    /**
     * The passed listener goes first and is skipped among the attached ones, so one that is both
     * passed and attached is told once; a null listener means only attached ones are told.
     */
    private void deliver(final XLOnUserListener listener, final Call call) {
        mainHandler.post(() -> {
            if (listener != null) {
                call.to(listener);
            }
            for (XLOnUserListener l : attached) {
                if (l != listener) {
                    call.to(l);
                }
            }
        });
    }

    /**
     * json is null only with ERROR_NETWORK or ERROR_ANSWER, which is why callers read it only
     * after code 0.
     */
    private static final class Answer {
        final int code;
        final JSONObject json;

        Answer(int code, JSONObject json) {
            this.code = code;
            this.json = json;
        }
    }

    private static Answer post(String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            // form holds name, value pairs; a trailing odd entry is dropped and a null value is
            // sent empty. Values are URL-encoded as UTF-8, so ("account", "a b") becomes
            // account=a+b.
            for (int i = 0; i + 1 < form.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(form[i]).append('=')
                        .append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
            }
            // an error answer throws, as no answer does
            JSONObject json = new JSONObject(HttpRequest.post(serverUrl + path, "application/x-www-form-urlencoded",
                    body.toString(), 15000));
            // The code is the answer's result field, -2 when it is absent.
            return new Answer(json.optInt("result", ERROR_ANSWER), json);
        } catch (IOException e) {
            return new Answer(ERROR_NETWORK, null);
        } catch (JSONException e) {
            return new Answer(ERROR_ANSWER, null);
        }
    }
}
