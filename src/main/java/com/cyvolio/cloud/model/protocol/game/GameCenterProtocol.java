package com.cyvolio.cloud.model.protocol.game;

import android.webkit.CookieManager;

import com.cyvolio.cloud.member.login.LoginManager;

/**
 * The game centre's pages know the user by cookies on their host: init() sets the signed-in user's
 * id, session and jump key there before a game page opens (cleared when no one is signed in).
 */
public final class GameCenterProtocol {
    public static final String GAME_HOST = "http://m.gamehub.example";

    private GameCenterProtocol() {
    }

    public static void init() {
        LoginManager login = LoginManager.getInstance();
        boolean signedIn = login.isLoggedIn();
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setCookie(GAME_HOST, "userid=" + (signedIn ? login.getUserId() : ""));
        cookies.setCookie(GAME_HOST, "sessionid=" + (signedIn ? login.getSessionId() : ""));
        cookies.setCookie(GAME_HOST, "jumpkey=" + (signedIn ? login.getJumpKey() : ""));
        cookies.flush();
    }
}
