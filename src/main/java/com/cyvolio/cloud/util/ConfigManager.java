package com.cyvolio.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server-side settings kept on the phone. The launch settings say how a splash ad shows: whether
 * it has a skip button, and per splash slot which kind of splash (1 the ad SDK's) and how often.
 * They are stored when the ad server sends them ({@link #updateLaunchConfig}).
 */
public final class ConfigManager {
    private static final String PREFS = "launch_config";
    private static ConfigManager instance;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return BrothersApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores launch settings: {"skip_mode":1,"splash":[{"type":1,"interval":3600}]}. Missing keys
     * keep the stored values.
     */
    public void updateLaunchConfig(JSONObject launch) {
        SharedPreferences.Editor editor = prefs().edit();
        if (launch.has("skip_mode")) {
            editor.putInt("skip_mode", launch.optInt("skip_mode", 1));
        }
        JSONArray splash = launch.optJSONArray("splash");
        if (splash != null) {
            for (int i = 0; i < splash.length(); i++) {
                JSONObject slot = splash.optJSONObject(i);
                if (slot != null) {
                    editor.putInt("splash_type_" + i, slot.optInt("type", 0));
                    editor.putInt("splash_interval_" + i, slot.optInt("interval", 0));
                }
            }
        }
        editor.commit();
    }

    public LaunchConfig getLaunchConfig() {
        return new LaunchConfig(prefs());
    }

    /** The stored launch settings; without any, a skip button and no SDK splash. */
    public static final class LaunchConfig {
        private final SharedPreferences prefs;

        LaunchConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** 0: only the countdown; anything else: a skip button too. */
        public int getSkipMode() {
            return prefs.getInt("skip_mode", 1);
        }

        public int getSplashType(int slot) {
            return prefs.getInt("splash_type_" + slot, 0);
        }

        public int getSplashInterval(int slot) {
            return prefs.getInt("splash_interval_" + slot, 0);
        }
    }
}
