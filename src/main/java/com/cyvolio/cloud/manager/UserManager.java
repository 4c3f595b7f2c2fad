package com.cyvolio.cloud.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;
import com.cyvolio.cloud.model.MemberInfo;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account as the share screens see it: a login state (COMMON, LOGINING, LOGINED) with
 * listeners of its changes and the signed-in member as a {@link MemberInfo}. The sign-in itself is
 * {@link LoginManager}'s, so both screens share one account.
 */
public final class UserManager {

    public enum LoginState {
        COMMON, LOGINING, LOGINED
    }

    /** Told of each change of the login state but the step into LOGINING; data is the error code of a failed sign-in. */
    public interface LoginStateListener {
        void onChange(LoginState from, LoginState to, Object data);
    }

    /** Told the error code (0 done) when the member was read again or signed in again. */
    public interface MemberCallback {
        void onResult(int errorCode);
    }

    private static UserManager instance;
    /** The one instance, as the older screens name it. */
    public static UserManager loginManager;

    private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<LoginStateListener>();
    private final List<MemberCallback> memberCallbacks = new CopyOnWriteArrayList<MemberCallback>();
    private final List<MemberCallback> reloginCallbacks = new CopyOnWriteArrayList<MemberCallback>();
    private final LoginManager account = LoginManager.getInstance();
    private LoginState state = LoginState.COMMON;
    private boolean needLogin = true;
    private String password = "";
    private String peerId;
    private Context context;

    private UserManager() {
        account.addNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkChanged(int event, int errorCode, boolean loggedIn) {
                onAccountEvent(event, errorCode);
            }
        });
        if (account.isLoggedIn()) {
            state = LoginState.LOGINED;
        }
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
            loginManager = instance;
        }
        return instance;
    }

    /** The context whose preferences keep the login settings and the peer id. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        account.init(context);
    }

    private void onAccountEvent(int event, int errorCode) {
        switch (event) {
            case LoginManager.EVENT_LOGGING_IN:
                state = LoginState.LOGINING;
                break;
            case LoginManager.EVENT_LOGIN:
                setState(errorCode == 0 ? LoginState.LOGINED : LoginState.COMMON, errorCode);
                tell(reloginCallbacks, errorCode);
                reloginCallbacks.clear();
                if (errorCode == 0) {
                    tell(memberCallbacks, 0);
                }
                break;
            case LoginManager.EVENT_REFRESH:
                tell(memberCallbacks, errorCode);
                break;
            default:
                setState(LoginState.COMMON, errorCode);
                break;
        }
    }

    private void setState(LoginState to, Object data) {
        LoginState from = state;
        state = to;
        if (from == to && data == null) {
            return;
        }
        for (LoginStateListener l : listeners) {
            l.onChange(from, to, data);
        }
    }

    private static void tell(List<MemberCallback> callbacks, int errorCode) {
        for (MemberCallback c : callbacks) {
            c.onResult(errorCode);
        }
    }

    public LoginState getLoginState() {
        return state;
    }

    public boolean isLoggedIn() {
        return account.isLoggedIn();
    }

    public boolean isLoggingIn() {
        return account.isLoggingIn();
    }

    public long getUserId() {
        return account.getUserId();
    }

    public String getSessionId() {
        return account.getSessionId();
    }

    public String getUserKey() {
        return account.getUserKey();
    }

    public String getUserName() {
        return account.getUserName();
    }

    /** The account of the last sign-in (as typed), or the saved one. */
    public String getAccount() {
        return prefs() == null ? account.getSavedUserName() : prefs().getString("account", account.getSavedUserName());
    }

    /** The password kept by saveLoginInfo when the user asked for it, else this run's; null when there is none. */
    public String getPassword() {
        if (prefs() != null && prefs().getBoolean("save_password", false)) {
            return prefs().getString("password", password);
        }
        return password.length() == 0 ? null : password;
    }

    /** An id of this install, made once and kept. */
    public synchronized String getPeerId() {
        if (peerId == null && prefs() != null) {
            peerId = prefs().getString("peer_id", null);
        }
        if (peerId == null) {
            byte[] b = new byte[8];
            new SecureRandom().nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format(Locale.US, "%02X", x & 0xff));
            }
            peerId = sb.toString();
            if (prefs() != null) {
                prefs().edit().putString("peer_id", peerId).apply();
            }
        }
        return peerId;
    }

    /** The signed-in member, or null when nobody is signed in. */
    public MemberInfo getMemberInfo() {
        if (!account.isLoggedIn()) {
            return null;
        }
        MemberInfo m = new MemberInfo();
        m.userid = account.getUserId();
        m._username = account.getUserName();
        m._nickname = account.getNickName();
        m.isVip = account.isVip();
        m.vip_level = account.getVipLevel();
        m.vas_type = account.getVipType();
        m.expire_date = account.getExpireDateRaw();
        m.session_id = account.getSessionId();
        m._jumpkey = account.getJumpKey();
        m.head_image_url = account.getAvatarPath();
        com.cyvolio.cloud.space.model.SpaceInfo space = account.getLixianSpace();
        if (space != null) {
            m.max_space = space.maxSpace;
            m.available_space = space.availableSpace;
        }
        return m;
    }

    public void login(String account, String password) {
        this.password = password;
        if (prefs() != null) {
            prefs().edit().putString("account", account).apply();
        }
        this.account.login(account, password);
    }

    public void loginWithSession(String userId, String sessionId) {
        account.loginWithSession(userId, sessionId, null, null);
    }

    /** Drops a sign-in still under way: its result is ignored and the state goes back. */
    public void cancelLogin() {
        if (state == LoginState.LOGINING) {
            account.logout();
            setState(LoginState.COMMON, null);
        }
    }

    /** Signs in again with the saved account; callback hears the result once. */
    public void relogin(MemberCallback callback) {
        if (callback != null) {
            reloginCallbacks.add(callback);
        }
        account.loginWithSavedAccount();
    }

    /** Signs out; clearSaved also forgets the saved password. */
    public void logout(boolean clearSaved) {
        if (clearSaved && prefs() != null) {
            prefs().edit().remove("password").putBoolean("save_password", false).putBoolean("auto_login", false).apply();
            password = "";
        }
        account.logout();
    }

    public void saveLoginInfo(boolean autoLogin, boolean savePassword, String accountName, String password) {
        if (prefs() == null) {
            return;
        }
        SharedPreferences.Editor e = prefs().edit().putString("account", accountName)
                .putBoolean("auto_login", autoLogin).putBoolean("save_password", savePassword);
        if (savePassword) {
            e.putString("password", password);
        } else {
            e.remove("password");
        }
        e.apply();
    }

    /** Whether the next start may sign in by itself (set false when a sign-in is already done). */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /** At start: signs in with the saved account when allowed, else reads the member again. */
    public void refresh() {
        if (account.isLoggedIn()) {
            account.refreshUserInfo();
        } else if (needLogin && !account.isLoggingIn() && account.isAutoLoginWhenLaunch()) {
            account.loginWithSavedAccount();
        }
    }

    public void addLoginStateListener(LoginStateListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeLoginStateListener(LoginStateListener l) {
        listeners.remove(l);
    }

    public void addMemberCallback(MemberCallback c) {
        if (c != null && !memberCallbacks.contains(c)) {
            memberCallbacks.add(c);
        }
    }

    public void saveState(Bundle out) {
        if (out != null && account.isLoggedIn()) {
            out.putString("user_manager.userid", String.valueOf(account.getUserId()));
            out.putString("user_manager.sessionid", account.getSessionId());
        }
    }

    /** After the process was recreated, signs in again with the session kept by saveState. */
    public void restoreState(Bundle in) {
        if (in == null || account.isLoggedIn() || account.isLoggingIn()) {
            return;
        }
        String userId = in.getString("user_manager.userid");
        String sessionId = in.getString("user_manager.sessionid");
        if (userId != null && sessionId != null) {
            loginWithSession(userId, sessionId);
        }
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences("user_manager", Context.MODE_PRIVATE);
    }
}
