/*
 * Reads and writes single typed values by key in one private preferences file of the application.
 * Every getter and setter opens that file afresh through getDefaultSharedPreferences, which
 * reaches it through VideoApplication.appContext, so that context must be set before any call.
 * Each put commits synchronously, so the value is on disk when the call returns, and a getter
 * returns its default when the key is absent.
 */
package com.cyvolio.video.support.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.video.VideoApplication;

/**
 * The video part's settings: values kept under their key in one preferences file of the
 * application. Subclasses (caption settings ...) keep their values here through the same members.
 */
public class PreferenceManager {

    /**
     * Name of the preferences file shared by this class and its subclasses; renaming it would
     * leave values already saved in the old file.
     */
    private static final String PREFS = "video_preferences";

    /**
     * Protected so subclasses can exist, while other code works through the static members.
     */
    protected PreferenceManager() {
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        return VideoApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getDefaultSharedPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // commit blocks the calling thread until the write ends and returns whether it succeeded;
        // that result is dropped here.
        getDefaultSharedPreferences().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getDefaultSharedPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getDefaultSharedPreferences().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getDefaultSharedPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getDefaultSharedPreferences().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return getDefaultSharedPreferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getDefaultSharedPreferences().edit().putLong(key, value).commit();
    }
}
