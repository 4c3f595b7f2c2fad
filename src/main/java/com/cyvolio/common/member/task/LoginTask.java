package com.cyvolio.common.member.task;

import com.cyvolio.common.member.XLUserUtil;
import com.cyvolio.common.member.XunLeiLoginListener;

/**
 * Signs in with a session that another sign-in (a union login page, a saved session) gave, and
 * reports only the error code to {@link #onLoginResult}.
 */
public abstract class LoginTask {

    private final String userId;
    private final String sessionId;

    protected LoginTask(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    /** Starts the sign-in; returns the member client's task cookie. */
    public int start() {
        return XLUserUtil.getInstance().userSessionidLogin(userId, sessionId, new XunLeiLoginListener(this), null);
    }

    /** 0 when the session was accepted, else the member client's error code. */
    public abstract void onLoginResult(int errorCode);
}
