package com.cyvolio.cloud.frame.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;

/**
 * The user's data kept on the phone beside the account: the points the points service reports,
 * the friend state per user, and how often each user did the counted operations (joining a
 * group ...).
 */
public final class UserManager {
    public static final String POINTS_URL = "http://points.m.vendor.example/cgi-bin/integra_inquiry";
    private static final String PREFS = "user_data";
    private static UserManager instance;

    /** The session the points service knows the user by; empty until one is given. */
    public String session = "";
    /** Where the user's points are asked for. */
    public String pointsUrl = POINTS_URL;
    private int points = -1;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return BrothersApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Counts one more operation of the given kind for the user. */
    public void updateUserData(String userId, int operation) {
        String key = "op_" + userId + "_" + operation;
        SharedPreferences prefs = prefs();
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
    }

    public int getUserData(String userId, int operation) {
        return prefs().getInt("op_" + userId + "_" + operation, 0);
    }

    /** Keeps the user's friend state (1 contacts uploaded). */
    public void setUserState(String userId, int state) {
        prefs().edit().putInt("state_" + userId, state).commit();
    }

    public int getUserState(String userId) {
        return prefs().getInt("state_" + userId, 0);
    }

    public synchronized void setPoints(int value) {
        points = value;
    }

    /** The latest points the service reported, or -1 before any. */
    public synchronized int getPoints() {
        return points;
    }
}
