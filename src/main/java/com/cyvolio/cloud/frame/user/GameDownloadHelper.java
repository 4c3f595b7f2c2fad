package com.cyvolio.cloud.frame.user;

import android.net.Uri;

import java.util.Locale;

/** Tells game downloads apart: a game from the game pages is an Android package (.apk). */
public final class GameDownloadHelper {
    private static final GameDownloadHelper INSTANCE = new GameDownloadHelper();

    private GameDownloadHelper() {
    }

    public static GameDownloadHelper getInstance() {
        return INSTANCE;
    }

    public boolean isGameUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".apk");
    }
}
