package com.cyvolio.video.business.mine.user.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the login screen remembers: the account, its password (which the privacy lock's forgotten
 * password asks for) and whether to log in at start.
 */
public final class LoginPreferenceManager {

    private static final String PREFS = "video_user";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_AUTO_LOGIN = "auto_login";

    private static SharedPreferences prefs;

    private LoginPreferenceManager() {
    }

    static synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAccount() {
        return prefs.getString(KEY_ACCOUNT, "");
    }

    /** The saved password; empty when none is kept. */
    public static String getPassword() {
        return prefs.getString(KEY_PASSWORD, "");
    }

    public static boolean isAutoLogin() {
        return prefs.getBoolean(KEY_AUTO_LOGIN, false);
    }

    /** Keeps the account, its password and whether to log in at start. */
    public static void save(String account, String password, boolean autoLogin) {
        prefs.edit().putString(KEY_ACCOUNT, account).putBoolean(KEY_AUTO_LOGIN, autoLogin)
                .putString(KEY_PASSWORD, password).commit();
    }

    public static void clearPassword() {
        prefs.edit().putString(KEY_PASSWORD, "").commit();
    }

    public static void setAutoLogin(boolean autoLogin) {
        prefs.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
    }
}
