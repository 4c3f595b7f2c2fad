package com.cyvolio.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;

/**
 * Addresses and checksums the app is configured with: the search services, and the player
 * library package (its download address and the MD5 the downloaded package must have, one per CPU
 * build). The library's values are kept when the player asks its service for them
 * ({@link #getPlayerLibInfoUrl}, {@link #setPlayerLib}); until then no checksum is known, so no
 * package is accepted.
 */
public final class UrlConfig {
    private static final String PREFS = "url_config";

    private UrlConfig() {
    }

    public static String getSearchUrl() {
        return "http://search.example/search?keyword=";
    }

    public static String getSuggestUrl() {
        return "http://search.example/suggest?keyword=";
    }

    public static String getHotKeyUrl() {
        return "http://search.example/hotkey?type=1";
    }

    private static SharedPreferences prefs() {
        return BrothersApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The player library service's description of its packages: addresses and MD5s. */
    public static String getPlayerLibInfoUrl() {
        return "http://playerlib.vod.example/player_lib.json";
    }

    /** Keeps the player library's address and the MD5s of its arm and x86 packages. */
    public static void setPlayerLib(String url, String md5, String x86Url, String x86Md5) {
        prefs().edit().putString("player_lib_url", url).putString("player_lib_md5", md5)
                .putString("player_lib_x86_url", x86Url).putString("player_lib_x86_md5", x86Md5).commit();
    }

    public static String getPlayerLibUrl() {
        return prefs().getString("player_lib_url", "");
    }

    public static String getX86PlayerLibUrl() {
        return prefs().getString("player_lib_x86_url", "");
    }

    public static String getPlayerLibMd5() {
        return prefs().getString("player_lib_md5", "");
    }

    public static String getX86PlayerLibMd5() {
        return prefs().getString("player_lib_x86_md5", "");
    }
}
