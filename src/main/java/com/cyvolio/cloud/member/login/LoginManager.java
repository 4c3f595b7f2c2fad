package com.cyvolio.cloud.member.login;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.member.pay.price.PayManager;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.space.model.SpaceInfo;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.common.member.XLOnUserListener;
import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.common.member.XLUserUtil;
import com.cyvolio.common.member.task.LoginTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account of the app: signs the user in (account and password, a saved account, or a session
 * from a union login) through the member client, keeps who is signed in and the membership, saves
 * the last account, and tells the registered listeners of every change.
 * <p>
 * Events handed to {@link NetworkListener} and {@link StatusListener}: {@link #EVENT_LOGIN} (0)
 * with the error code (0 when signed in), {@link #EVENT_LOGOUT} (1), {@link #EVENT_LOGGING_IN}
 * (2) when a sign-in starts, {@link #EVENT_REFRESH} (5) after the user's information was read
 * again, and 8 for a logout that the member client reported.
 * <p>
 * Membership ({@code VasType}): 0 none, 2 normal, 3 platinum, 5 diamond; a diamond year member is a
 * super member.
 */
public final class LoginManager {

    public static final int EVENT_LOGIN = 0;
    public static final int EVENT_LOGOUT = 1;
    public static final int EVENT_LOGGING_IN = 2;
    public static final int EVENT_REFRESH = 5;
    public static final int EVENT_KICKED = 8;

    public static final int VAS_NORMAL = 2;
    public static final int VAS_PLATINUM = 3;
    public static final int VAS_DIAMOND = 5;

    /** The client type the space service is told. */
    public static final int CLIENT_TYPE_ANDROID = 1;

    /** The signed-in user's offline space as last read (maxSpace, and what is left of it in availableSpace), or null. */
    private volatile SpaceInfo lixianSpace;

    public SpaceInfo getLixianSpace() {
        return lixianSpace;
    }

    /** Address of the user's extra data (avatar, offline trial and order state). */
    public static String userDataUrl = "http://login.example/member/userdata";

    static final String PREFS = "member_login";
    private static LoginManager instance;

    final String tag = LoginManager.class.getSimpleName();
    /** Runs the post-login report (606428) two seconds after the last sign-in; main thread. */
    Handler loginHandler;
    private static final java.util.Timer POST_LOGIN_TIMER = new java.util.Timer("post-login", true);
    final List<LixianListener> lixianListeners = new CopyOnWriteArrayList<LixianListener>();
    Notification notification;

    private final List<NetworkListener> networkListeners = new CopyOnWriteArrayList<NetworkListener>();
    private final List<FlagListener> flagListeners = new CopyOnWriteArrayList<FlagListener>();
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<StateListener>();
    private final List<ErrorListener> errorListeners = new CopyOnWriteArrayList<ErrorListener>();
    private final List<CredentialsListener> credentialsListeners = new CopyOnWriteArrayList<CredentialsListener>();
    private final List<CapacityListener> capacityListeners = new CopyOnWriteArrayList<CapacityListener>();
    private final List<LoginDataListener> dataListeners = new CopyOnWriteArrayList<LoginDataListener>();
    private final List<LoginListener> loginListeners = new CopyOnWriteArrayList<LoginListener>();
    private final List<LoginStateListener> loginStateListeners = new CopyOnWriteArrayList<LoginStateListener>();
    private final List<StatusListener> pendingStatusListeners = new CopyOnWriteArrayList<StatusListener>();

    private final XLOnUserListener userListener;

    /** VIP flag as the member client gives it (1 a member). */
    int isVip;
    boolean loggedIn;
    private boolean loggingIn;
    /** The member client's cookie of the sign-in under way, and of the sign-in answer being handed out. */
    private int loginCookie;
    private int answerCookie;
    private int lastError;
    private long userId;
    private String sessionId = "";
    private String userName = "";
    private String nickName = "";
    private String jumpKey = "";
    private String userKey = "";
    private String mobile = "";
    private String avatarPath = "";
    private int vasType;
    private int vipLevel;
    private int payId;
    private boolean yearMember;
    private String expireDate = "";
    private long trialTime;
    private int orderState;
    private long userDataRequest;
    private Context context;

    private LoginManager() {
        // told of each sign-in answer before userListener, with the cookie that tells whose answer it is
        XLUserUtil.getInstance().attachListener(new XLOnUserListener() {
            @Override
            public boolean onUserLogin(int errorCode, XLUserInfo info, Object data, String session, int cookie) {
                answerCookie = cookie;
                return false;
            }

            @Override
            public boolean onUserSessionidLogin(int errorCode, String session, XLUserInfo info, Object data, int cookie) {
                answerCookie = cookie;
                return false;
            }
        });
        userListener = new UserInfoListener(this);
        XLUserUtil.getInstance().attachListener(userListener);
        XLUserUtil.getInstance().attachListener(new LogoutNotifier(this));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loginHandler = new LoginHandler(this, (byte) 0);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> loginHandler = new LoginHandler(this, (byte) 0));
        }
        addNetworkListener(new NetworkWatcher(this));
    }

    /** The home screen (B's main tabs), on top of a new task, for a forced logout. */
    static Intent buildHomeIntent(Context context) {
        Intent intent = new Intent(context, com.cyvolio.cloud.frame.MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** Reports the sign-in to the points service (PostLoginTask), off the main thread. */
    static void schedulePostLogin() {
        POST_LOGIN_TIMER.schedule(new PostLoginTask(getInstance(), (byte) 0), 0);
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The context whose preferences keep the saved account; the application sets it at start. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    // ---- who is signed in

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    public long getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? userName : nickName;
    }

    public String getJumpKey() {
        return jumpKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public int getClientType() {
        return CLIENT_TYPE_ANDROID;
    }

    public boolean hasLastLoginError() {
        return lastError != 0;
    }

    // ---- membership

    /** A current member of any kind. */
    public boolean isVip() {
        return loggedIn && isVip == 1 && !isExpired();
    }

    public boolean isNormalVip() {
        return isVip() && vasType == VAS_NORMAL;
    }

    public boolean isVipMember() {
        return isVip() && vasType == VAS_PLATINUM;
    }

    public boolean isDiamond() {
        return isVip() && vasType == VAS_DIAMOND;
    }

    /** A diamond member who paid for the year. */
    public boolean isSvip() {
        return isDiamond() && yearMember;
    }

    /** Never a member: no kind and no expiry date. */
    public boolean isNewUser() {
        return vasType == 0 && TextUtils.isEmpty(expireDate);
    }

    public boolean isMonthly() {
        return isVip() && !yearMember;
    }

    public boolean isPaid() {
        return payId != 0;
    }

    /** Whether the membership's end date (yyyyMMdd or yyyy-MM-dd) is before today. */
    public boolean isExpired() {
        if (TextUtils.isEmpty(expireDate)) {
            return true;
        }
        String digits = expireDate.replace("-", "");
        if (digits.length() < 8) {
            return true;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return digits.substring(0, 8).compareTo(today) < 0;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getVipType() {
        return vasType;
    }

    public String getExpireDateRaw() {
        return expireDate;
    }

    public long getTrialTime() {
        return trialTime;
    }

    public int getOrderState() {
        return orderState;
    }

    // ---- signing in and out

    /** Signs in with an account and its password as typed. */
    public void login(String account, String password) {
        loginWithHashedPassword(account, md5(password));
    }

    public void loginWithHashedPassword(String account, String passwordMd5) {
        if (loggingIn) {
            return;
        }
        setLoggingIn();
        pendingAccount = account;
        pendingPassword = passwordMd5;
        loginCookie = XLUserUtil.getInstance().userAccountLogin(account, passwordMd5, null, null);
    }

    /** Signs in with the account and password saved after the last sign-in, else with its kept session. */
    public void loginWithSavedAccount() {
        String account = getSavedUserName();
        String password = getSavedPassword();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            if (hasSavedSession()) {
                loginWithSession(prefs().getString("userid", ""), prefs().getString("sessionid", ""), null, null);
                return;
            }
            notifyLogin(2);
            return;
        }
        loginWithHashedPassword(account, password);
    }

    /**
     * Signs in with a session that a union login page gave; listener (may be null) is told the
     * result once.
     */
    public void loginWithSession(String userId, String sessionId, String userName, final StatusListener listener) {
        if (listener != null) {
            pendingStatusListeners.add(listener);
        }
        setLoggingIn();
        pendingAccount = userName;
        pendingPassword = null;
        loginCookie = new LoginTask(userId, sessionId) {
            @Override
            public void onLoginResult(int errorCode) {
                // a refusal is handled as any sign-in answer (handleUserInfo), where a given-up one's is dropped
            }
        }.start();
    }

    /**
     * Asks the user to sign in from a screen: when already signed in, listener hears (0, 0) at
     * once; otherwise the login screen opens and listener is told the result once. from names the
     * asking screen.
     */
    public void login(Context context, StatusListener listener, int from) {
        if (loggedIn) {
            if (listener != null) {
                listener.onStatusChanged(EVENT_LOGIN, 0);
            }
            return;
        }
        if (listener != null && !pendingStatusListeners.contains(listener)) {
            pendingStatusListeners.add(listener);
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.cyvolio.cloud.member.login.ui.LoginActivity");
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Signs out: the session ends at the service and every logout listener is told. */
    public void logout() {
        if (!loggedIn) {
            // a sign-in still under way is given up: its answer, when it comes, signs no one in
            loggingIn = false;
            pendingAccount = null;
            pendingPassword = null;
            return;
        }
        XLUserUtil.getInstance().userLogout(null, null);
        clearAccountState();
        saveSession(null, null);
        if (prefs() != null) {
            // signed out, the next start signs no one in: the saved password goes
            prefs().edit().remove("password").apply();
        }
        for (FlagListener l : flagListeners) {
            l.onFlagChanged(false);
        }
        notifyNetwork(EVENT_LOGOUT, 0);
        notifyLoginState();
    }

    /** Marks the session as ended (the server refused it); listeners hear of a logout. */
    public void setLoggedIn(boolean loggedIn) {
        if (this.loggedIn == loggedIn) {
            return;
        }
        if (loggedIn) {
            this.loggedIn = true;
            notifyLoginState();
            return;
        }
        clearAccountState();
        for (FlagListener l : flagListeners) {
            l.onFlagChanged(false);
        }
        notifyNetwork(EVENT_LOGOUT, 0);
        notifyLoginState();
    }

    /** Reads the user's information again from the service. */
    public void refreshUserInfo() {
        if (loggedIn) {
            XLUserUtil.getInstance().userGetInfo(null, null, 0, null);
            fetchUserData();
        }
    }

    /** Reads only the membership again. */
    public void refreshVipInfo() {
        if (loggedIn) {
            XLUserUtil.getInstance().userGetInfo(Arrays.asList(XLUserInfo.USERINFOKEY.IsVip,
                    XLUserInfo.USERINFOKEY.VasType, XLUserInfo.USERINFOKEY.vip_level,
                    XLUserInfo.USERINFOKEY.ExpireDate, XLUserInfo.USERINFOKEY.IsYear), null, 0, null);
        }
    }

    /** Reads the high-speed and offline capacities; capacity and lixian listeners are told. */
    public void refreshCapacity() {
        if (loggedIn) {
            XLUserUtil.getInstance().userGetCapacity(null, null);
        }
    }

    /** Forgets the membership read before a payment, so that the next reading is taken whole. */
    public void clearUserInfo() {
        isVip = 0;
        vasType = 0;
        vipLevel = 0;
        yearMember = false;
        expireDate = "";
    }

    /** Forgets the offline trial and order state kept from the last user data. */
    public void clearSessionCache() {
        trialTime = 0;
        orderState = 0;
        lixianSpace = null;
        userDataRequest++;
    }

    /** Forgets the payment id of the last membership; the next reading brings the new one. */
    public void clearPaymentCache() {
        payId = 0;
    }

    /** Tells the user-data listeners that the user's information changed. */
    public static void notifyUserInfoChanged() {
        LoginManager m = getInstance();
        for (StateListener l : m.stateListeners) {
            l.onStateChanged(m.loggedIn);
        }
        for (LoginDataListener l : m.dataListeners) {
            l.onLoginDataChanged();
        }
    }

    /** Brings the listeners of login state up to date with the current state. */
    public static void syncState() {
        LoginManager m = getInstance();
        m.notifyNetwork(m.loggedIn ? EVENT_LOGIN : EVENT_LOGOUT, 0);
        m.notifyLoginState();
    }

    // ---- saved account

    public String getSavedUserName() {
        return prefs() == null ? "" : prefs().getString("account", "");
    }

    /** MD5 of the saved password, in hex; "" when none is saved. */
    public String getSavedPassword() {
        return prefs() == null ? "" : prefs().getString("password", "");
    }

    /** Keeps the account for the login screen (after registering, without a password). */
    public void saveAccount(String account) {
        if (prefs() != null) {
            prefs().edit().putString("account", account).remove("password").apply();
        }
    }

    /** The sign-in screen's 自动登录 (kept in the app's settings) and a saved password or session (a sign-out forgets both). */
    public boolean isAutoLoginWhenLaunch() {
        return prefs() != null && PreferenceHelper.getInstance(BrothersApplication.getInstance()).getBoolean("auto_login", true)
                && (!TextUtils.isEmpty(getSavedPassword()) || hasSavedSession());
    }

    /** Whether the last sign-in's session is kept (saveSession). */
    private boolean hasSavedSession() {
        return prefs() != null && !TextUtils.isEmpty(prefs().getString("sessionid", null));
    }

    // ---- listeners

    public void addNetworkListener(NetworkListener l) {
        add(networkListeners, l);
    }

    public void removeNetworkListener(NetworkListener l) {
        networkListeners.remove(l);
    }

    public void addFlagListener(FlagListener l) {
        add(flagListeners, l);
    }

    public void removeFlagListener(FlagListener l) {
        flagListeners.remove(l);
    }

    public void addStateListener(StateListener l) {
        add(stateListeners, l);
    }

    public void removeStateListener(StateListener l) {
        stateListeners.remove(l);
    }

    public void addErrorListener(ErrorListener l) {
        add(errorListeners, l);
    }

    public void removeErrorListener(ErrorListener l) {
        errorListeners.remove(l);
    }

    public void addCredentialsListener(CredentialsListener l) {
        add(credentialsListeners, l);
    }

    public void addCapacityListener(CapacityListener l) {
        add(capacityListeners, l);
    }

    public void addLixianListener(LixianListener l) {
        add(lixianListeners, l);
    }

    public void addDataListener(LoginDataListener l) {
        add(dataListeners, l);
    }

    public void removeDataListener(LoginDataListener l) {
        dataListeners.remove(l);
    }

    public void addLoginListener(LoginListener l) {
        add(loginListeners, l);
    }

    public void removeLoginListener(LoginListener l) {
        loginListeners.remove(l);
    }

    public void addLoginStateListener(LoginStateListener l) {
        add(loginStateListeners, l);
    }

    public void removeLoginStateListener(LoginStateListener l) {
        loginStateListeners.remove(l);
    }

    private static <T> void add(List<T> list, T l) {
        if (l != null && !list.contains(l)) {
            list.add(l);
        }
    }

    /** Told when a sign-in ends well. */
    public interface LoginListener {
        void onLoginCompleted();
    }

    /** Told when the user signs in or out. */
    public interface LoginStateListener {
        void onLoginStateChanged();
    }

    /** Told when the signed-in user's information changed. */
    public interface LoginDataListener {
        void onLoginDataChanged();
    }

    // ---- the member client's events (UserInfoListener hands them here)

    private String pendingAccount;
    private String pendingPassword;

    static void handleUserInfo(LoginManager m, int errorCode, XLUserInfo info) {
        if (!m.loggingIn || m.answerCookie != m.loginCookie) {
            // the sign-in it answers was given up (logout)
            return;
        }
        if (errorCode != 0) {
            m.onLoginFailed(errorCode);
            return;
        }
        m.readUser(info);
        m.loggingIn = false;
        m.lastError = 0;
        m.loggedIn = true;
        boolean sameUser = m.prefs() != null && String.valueOf(m.userId).equals(m.prefs().getString("userid", null));
        m.saveSession(String.valueOf(m.userId), m.sessionId);
        if (m.pendingAccount != null && m.pendingPassword != null && m.prefs() != null) {
            m.prefs().edit().putString("account", m.pendingAccount).putString("password", m.pendingPassword).apply();
        } else if (m.prefs() != null && !sameUser) {
            // another account's handed session: the password saved before is the earlier account's
            m.prefs().edit().remove("password").apply();
        }
        m.pendingAccount = null;
        m.pendingPassword = null;
        for (CredentialsListener l : m.credentialsListeners) {
            l.onCredentialsChanged(String.valueOf(m.userId), m.sessionId);
        }
        m.notifyLogin(0);
        for (LoginListener l : m.loginListeners) {
            l.onLoginCompleted();
        }
        m.notifyLoginState();
        notifyUserInfoChanged();
        m.fetchUserData();
        m.refreshCapacity();
        // the membership prices that the offers to non-members read (会员价格)
        PayManager.getInstance().fetchPrice();
    }

    /** Membership as the member client read it again. */
    void notifyUserInfo(int errorCode, int vasType, int vipLevel, int payId, int account, String expireDate) {
        if (errorCode != 0) {
            for (ErrorListener l : errorListeners) {
                l.onError(errorCode);
            }
            return;
        }
        this.vasType = vasType;
        this.vipLevel = vipLevel;
        if (payId != 0) {
            this.payId = payId;
        }
        this.expireDate = expireDate == null ? "" : expireDate;
        this.yearMember = XLUserUtil.getInstance().getCurrentUser().getIntValue(XLUserInfo.USERINFOKEY.IsYear) == 1;
        notifyNetwork(EVENT_REFRESH, 0);
        notifyUserInfoChanged();
    }

    void notifyCapacity(int errorCode, long total, long remain) {
        for (CapacityListener l : capacityListeners) {
            l.onCapacityChanged(errorCode, total, remain);
        }
    }

    /** Hands one offline-space result to every lixian listener on the main thread. */
    public void notifyLixian(int errorCode, SpaceInfo spaceInfo) {
        if (errorCode == 0 && loggedIn) {
            lixianSpace = spaceInfo;
        }
        new Handler(Looper.getMainLooper()).post(new LixianNotifier(this, spaceInfo, errorCode));
    }

    /** A logout that the member client reported while signed in. */
    void notifyStatus(int status, int errorCode) {
        clearAccountState();
        for (StatusListener l : pendingStatusListeners) {
            l.onStatusChanged(status, errorCode);
        }
        pendingStatusListeners.clear();
        for (FlagListener l : flagListeners) {
            l.onFlagChanged(false);
        }
        notifyNetwork(status, errorCode);
        notifyLoginState();
    }

    // ---- the download engine's account events

    public void onLogin(int event, int errCode, int level, int paidId, int memberType, String userId, String session,
            String port, String nickName, String expireDate, int isYearVip, String picUrl, int extra) {
        if (event != EVENT_LOGIN) {
            return;
        }
        if (errCode != 0) {
            onLoginFailed(errCode);
            return;
        }
        try {
            this.userId = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            onLoginFailed(-2);
            return;
        }
        this.sessionId = session == null ? "" : session;
        this.nickName = nickName == null ? "" : nickName;
        this.vipLevel = level;
        this.payId = paidId;
        this.vasType = memberType;
        this.isVip = memberType > 0 ? 1 : 0;
        this.expireDate = expireDate == null ? "" : expireDate;
        this.yearMember = isYearVip == 1;
        this.avatarPath = picUrl == null ? "" : picUrl;
        loggingIn = false;
        lastError = 0;
        loggedIn = true;
        notifyLogin(0);
        for (LoginListener l : loginListeners) {
            l.onLoginCompleted();
        }
        notifyLoginState();
    }

    public void onLogout(int event, int errCode) {
        if (loggedIn) {
            notifyStatus(EVENT_KICKED, errCode);
        }
    }

    public void onPing(int memberType, int paidFlag) {
        if (memberType != vasType) {
            vasType = memberType;
            isVip = memberType > 0 ? 1 : 0;
            notifyUserInfoChanged();
        }
        if (paidFlag == 0) {
            payId = 0;
        }
    }

    public void onFluxQueried(int status, long capacity, long remain) {
        notifyCapacity(status, capacity, remain);
    }

    public void onRefresh(int userId, int errCode, int memberType, int level, int paidId, String expireDate) {
        if (errCode == 0) {
            isVip = memberType > 0 ? 1 : 0;
        }
        notifyUserInfo(errCode, memberType, level, paidId, 0, expireDate);
    }

    // ---- user data (avatar, offline trial, order state)

    private void fetchUserData() {
        final long request = ++userDataRequest;
        final HttpRequest http = new HttpRequest(userDataUrl + "?userid=" + userId + "&sessionid=" + sessionId);
        http.setResponseCallback(new UserDataCallback(this, request));
        Thread t = new Thread(http, "user-data");
        t.setDaemon(true);
        t.start();
    }

    static void handleUserData(LoginManager m, byte[] data, long request) {
        if (request != m.userDataRequest || data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.optInt("result", -1) != 0) {
                return;
            }
            m.trialTime = json.optLong("trial_time");
            m.orderState = json.optInt("order_state");
            m.avatarPath = json.optString("avatar", m.avatarPath);
        } catch (JSONException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(LoginManager::notifyUserInfoChanged);
    }

    // ---- inside

    private void setLoggingIn() {
        loggingIn = true;
        notifyNetwork(EVENT_LOGGING_IN, 0);
    }

    private void onLoginFailed(int errorCode) {
        loggingIn = false;
        lastError = errorCode;
        pendingAccount = null;
        pendingPassword = null;
        notifyLogin(errorCode);
        for (ErrorListener l : errorListeners) {
            l.onError(errorCode);
        }
    }

    private void notifyLogin(int errorCode) {
        List<StatusListener> once = new ArrayList<StatusListener>(pendingStatusListeners);
        pendingStatusListeners.clear();
        for (StatusListener l : once) {
            l.onStatusChanged(EVENT_LOGIN, errorCode);
        }
        notifyNetwork(EVENT_LOGIN, errorCode);
    }

    private void notifyNetwork(int event, int errorCode) {
        for (NetworkListener l : networkListeners) {
            l.onNetworkChanged(event, errorCode, loggedIn);
        }
    }

    private void notifyLoginState() {
        for (LoginStateListener l : loginStateListeners) {
            l.onLoginStateChanged();
        }
    }

    private void readUser(XLUserInfo info) {
        userId = info.getLongValue(XLUserInfo.USERINFOKEY.UserID);
        sessionId = info.getStringValue(XLUserInfo.USERINFOKEY.SessionID);
        userName = info.getStringValue(XLUserInfo.USERINFOKEY.UserName);
        nickName = info.getStringValue(XLUserInfo.USERINFOKEY.NickName);
        jumpKey = info.getStringValue(XLUserInfo.USERINFOKEY.JumpKey);
        userKey = info.getStringValue(XLUserInfo.USERINFOKEY.UserKey);
        mobile = info.getStringValue(XLUserInfo.USERINFOKEY.Mobile);
        avatarPath = info.getStringValue(XLUserInfo.USERINFOKEY.ImgURL);
        isVip = info.getIntValue(XLUserInfo.USERINFOKEY.IsVip);
        vasType = info.getIntValue(XLUserInfo.USERINFOKEY.VasType);
        vipLevel = info.getIntValue(XLUserInfo.USERINFOKEY.vip_level);
        payId = info.getIntValue(XLUserInfo.USERINFOKEY.PayId);
        yearMember = info.getIntValue(XLUserInfo.USERINFOKEY.IsYear) == 1;
        expireDate = info.getStringValue(XLUserInfo.USERINFOKEY.ExpireDate);
    }

    private void clearAccountState() {
        loggedIn = false;
        loggingIn = false;
        userId = 0;
        sessionId = "";
        userName = "";
        nickName = "";
        jumpKey = "";
        userKey = "";
        mobile = "";
        avatarPath = "";
        isVip = 0;
        vasType = 0;
        vipLevel = 0;
        payId = 0;
        yearMember = false;
        expireDate = "";
        trialTime = 0;
        orderState = 0;
        lixianSpace = null;
        userDataRequest++;
    }

    private void saveSession(String userId, String sessionId) {
        if (prefs() != null) {
            prefs().edit().putString("userid", userId).putString("sessionid", sessionId).apply();
        }
    }

    private SharedPreferences prefs() {
        Context c = context != null ? context : BrothersApplication.getInstance();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
