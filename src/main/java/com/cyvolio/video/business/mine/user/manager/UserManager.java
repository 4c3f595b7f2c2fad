package com.cyvolio.video.business.mine.user.manager;

import android.content.Context;

import com.cyvolio.video.business.mine.data.ExpericeDaysPo;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyRequestManager;
import com.cyvolio.video.business.mine.record.RecordManager;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.framework.data.DataTask;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The video app's account: logs in with account and password (or a session from another app),
 * keeps the logged-in user, and tells the registered listeners. The account and password are kept
 * ({@link LoginPreferenceManager}) when "auto login" is chosen, so the next start logs in again.
 * <p>
 * Account service: POST {@link #LOGIN_URL} (account, password as upper-case MD5 hex) and GET
 * {@link #SESSION_URL} (userid, sessionid) answer {"rtn":0,"user":{...}} or {"rtn":code}.
 */
public class UserManager {

    public static final String LOGIN_URL = "http://login.video.example/login";
    public static final String SESSION_URL = "http://login.video.example/session";

    /** Error codes of the account service, and this client's own. */
    public static final int ERROR_ACCOUNT_OR_PASSWORD = 3;
    public static final int ERROR_ACCOUNT_LOCKED = 7;
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_SERVER = -2;

    private static UserManager instance;

    /** Callbacks of the account's state. */
    public interface UserListener {
        void onUserLoginInProgress();

        void onUserLogin(UserPo user);

        void onUserLoginFailed(int errorCode);

        void onUserLogout();

        void onUpdateUserInfo(UserPo user);
    }

    /** The login service's answer. */
    static class LoginResponsePo {
        int rtn;
        UserPo user;
    }

    private final List<UserListener> listeners = new ArrayList<UserListener>();
    private UserPo user;
    private boolean logining;
    private DataTask loginTask;

    private UserManager(Context context) {
        LoginPreferenceManager.init(context);
    }

    /** Made at start-up; logs in again with the saved account when auto login was chosen. */
    public static synchronized void initInstance(Context context) {
        instance = new UserManager(context);
        instance.autoLogin();
    }

    public static UserManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("UserManager.initInstance was not called");
        }
        return instance;
    }

    public void addUserListener(UserListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeUserListener(UserListener l) {
        listeners.remove(l);
    }

    public UserPo getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isLogining() {
        return logining;
    }

    public String getAccount() {
        return LoginPreferenceManager.getAccount();
    }

    public boolean hasSavedPassword() {
        return LoginPreferenceManager.getPassword().length() > 0;
    }

    public String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case ERROR_ACCOUNT_OR_PASSWORD:
                return "帐号或密码错误";
            case ERROR_ACCOUNT_LOCKED:
                return "帐号已被锁定";
            case ERROR_NETWORK:
                return "网络连接失败，请检查网络";
            default:
                return "登录失败（" + errorCode + "）";
        }
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in; an empty password with a saved one for the same account uses the saved one. */
    public void login(String account, String password, boolean autoLogin) {
        String pwd = (password == null || password.length() == 0) && account.equals(getAccount())
                ? LoginPreferenceManager.getPassword() : password;
        LoginPreferenceManager.save(account, pwd, autoLogin);
        DataTask task = new DataTask(new LoginListener());
        task.setUrl(LOGIN_URL).setPost(true).addParam("account", account)
                .addParam("password", md5(pwd == null ? "" : pwd));
        start(task);
    }

    /** Logs in with a session another app handed over. */
    public void loginBySession(String userId, String sessionId) {
        DataTask task = new DataTask(new LoginListener());
        task.setUrl(SESSION_URL).addParam("userid", userId).addParam("sessionid", sessionId);
        start(task);
    }

    /** Logs in again with the saved account, if there is one. */
    public void retryLogin() {
        if (!logining && !isLoggedIn() && hasSavedPassword()) {
            DataTask task = new DataTask(new LoginListener());
            task.setUrl(LOGIN_URL).setPost(true).addParam("account", getAccount())
                    .addParam("password", md5(LoginPreferenceManager.getPassword()));
            start(task);
        }
    }

    private void autoLogin() {
        if (LoginPreferenceManager.isAutoLogin()) {
            retryLogin();
        }
    }

    private void start(DataTask task) {
        if (loginTask != null) {
            loginTask.cancel();
        }
        loginTask = task;
        logining = true;
        for (UserListener l : new ArrayList<UserListener>(listeners)) {
            l.onUserLoginInProgress();
        }
        task.execute();
    }

    /** Reloads the user's details (membership) with his session. */
    public void refreshUserInfo() {
        if (user == null) {
            return;
        }
        DataTask task = new DataTask(new DataTask.DataTaskListener() {
            @Override
            public void onPrepare(DataTask task) {
            }

            @Override
            public void onComplete(int code, String response, DataTask task) {
                LoginResponsePo po = task.getResult(LoginResponsePo.class);
                if (user != null && po != null && po.rtn == 0 && po.user != null) {
                    po.user.expDaysPo = user.expDaysPo;
                    user = po.user;
                    notifyUpdate();
                }
            }
        });
        task.setUrl(SESSION_URL).addParam("userid", user.userID)
                .addParam("sessionid", user.sessionID).execute();
    }

    /** Keeps the trial days loaded for the user. */
    public void updateExpDays(ExpericeDaysPo expDays) {
        if (user != null) {
            user.expDaysPo = expDays;
            notifyUpdate();
        }
    }

    private void notifyUpdate() {
        for (UserListener l : new ArrayList<UserListener>(listeners)) {
            l.onUpdateUserInfo(user);
        }
    }

    public void logout() {
        if (loginTask != null) {
            loginTask.cancel();
            loginTask = null;
        }
        logining = false;
        user = null;
        LoginPreferenceManager.clearPassword();
        LoginPreferenceManager.setAutoLogin(false);
        for (UserListener l : new ArrayList<UserListener>(listeners)) {
            l.onUserLogout();
        }
    }

    /** Back online: a login the network broke off is tried again. */
    public void onNetworkConnected() {
        autoLogin();
    }

    private class LoginListener implements DataTask.DataTaskListener {
        @Override
        public void onPrepare(DataTask task) {
        }

        @Override
        public void onComplete(int code, String response, DataTask task) {
            logining = false;
            loginTask = null;
            LoginResponsePo po = task.getResult(LoginResponsePo.class);
            int error;
            if (code < 0) {
                error = ERROR_NETWORK;
            } else if (code != 200 || po == null) {
                error = ERROR_SERVER;
            } else {
                error = po.rtn == 0 && po.user == null ? ERROR_SERVER : po.rtn;
            }
            if (error == 0) {
                user = po.user;
                new RecordManager().refreshFavorites();
                new PrivacyRequestManager().fetchPassword();
                for (UserListener l : new ArrayList<UserListener>(listeners)) {
                    l.onUserLogin(user);
                }
            } else {
                if (error == ERROR_ACCOUNT_OR_PASSWORD) {
                    LoginPreferenceManager.clearPassword();
                }
                for (UserListener l : new ArrayList<UserListener>(listeners)) {
                    l.onUserLoginFailed(error);
                }
            }
        }
    }
}
