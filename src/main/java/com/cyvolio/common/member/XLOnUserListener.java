/*
 * Gives every member-client event a default that reports it unconsumed. For login, logout, info,
 * activation, the two capacities and session sign-in there are two forms: the one carrying the
 * task cookie forwards by default to the one without it, so a subclass overrides whichever it
 * needs, and overriding the cookie form means the other is no longer reached. Ping, verify-code,
 * suspend, resume, token and third-party events have a single form only.
 */
package com.cyvolio.common.member;

import java.util.List;

/**
 * Told of the member client's events. Each event comes with the task cookie that
 * {@link XLUserUtil} returned when it was asked; a listener that does not need the cookie
 * overrides the form without it, to which the cookie form hands on. Every method returns whether
 * the listener consumed the event; the defaults do not.
 */
public abstract class XLOnUserListener {

    /**
     * Drops the cookie and hands on; a subclass that overrides only the cookie-less form still
     * receives this event.
     */
    public boolean onUserLogin(int errorCode, XLUserInfo userInfo, Object userData, String sessionId, int taskCookie) {
        return onUserLogin(errorCode, userInfo, userData, sessionId);
    }

    public boolean onUserLogin(int errorCode, XLUserInfo userInfo, Object userData, String sessionId) {
        return false;
    }

    /**
     * XLUserUtil fires this after clearing the current user, so userInfo is empty here.
     */
    public boolean onUserLogout(int errorCode, XLUserInfo userInfo, Object userData, int taskCookie) {
        return onUserLogout(errorCode, userInfo, userData);
    }

    public boolean onUserLogout(int errorCode, XLUserInfo userInfo, Object userData) {
        return false;
    }

    /**
     * keys is the list the caller asked for, or every key when it asked with null.
     */
    public boolean onUserInfoCatched(int errorCode, List<XLUserInfo.USERINFOKEY> keys, XLUserInfo userInfo,
            Object userData, int taskCookie) {
        return onUserInfoCatched(errorCode, keys, userInfo, userData);
    }

    public boolean onUserInfoCatched(int errorCode, List<XLUserInfo.USERINFOKEY> keys, XLUserInfo userInfo,
            Object userData) {
        return false;
    }

    public boolean onUserActivated(int errorCode, XLUserInfo userInfo, Object userData, String captcha, int taskCookie) {
        return onUserActivated(errorCode, userInfo, userData, captcha);
    }

    public boolean onUserActivated(int errorCode, XLUserInfo userInfo, Object userData, String captcha) {
        return false;
    }

    public boolean onHighSpeedCatched(int errorCode, XLUserInfo userInfo, XLHspeedCapacity capacity, Object userData,
            int taskCookie) {
        // The plain form takes the base type, so it also accepts a capacity built as
        // xl_hspeed_capacity itself.
        return onHighSpeedCatched(errorCode, userInfo, (xl_hspeed_capacity) capacity, userData);
    }

    public boolean onHighSpeedCatched(int errorCode, XLUserInfo userInfo, xl_hspeed_capacity capacity, Object userData) {
        return false;
    }

    public boolean onLixianCatched(int errorCode, XLUserInfo userInfo, XLLixianCapacity capacity, Object userData,
            int taskCookie) {
        return onLixianCatched(errorCode, userInfo, (xl_lixian_capacity) capacity, userData);
    }

    public boolean onLixianCatched(int errorCode, XLUserInfo userInfo, xl_lixian_capacity capacity, Object userData) {
        return false;
    }

    public boolean onUserSessionidLogin(int errorCode, String sessionId, XLUserInfo userInfo, Object userData,
            int taskCookie) {
        return onUserSessionidLogin(errorCode, sessionId, userInfo, userData);
    }

    public boolean onUserSessionidLogin(int errorCode, String sessionId, XLUserInfo userInfo, Object userData) {
        return false;
    }

    /**
     * No cookie-less form exists for this event or those below, so these defaults end the call.
     */
    public boolean onUserPing(int errorCode, Object userData, String sessionId, int taskCookie) {
        return false;
    }

    public boolean onUserVerifyCodeUpdated(int errorCode, String sessionId, int codeType, byte[] code, Object userData,
            int taskCookie) {
        return false;
    }

    public boolean onUserPreVerifyedCode(int errorCode, Object userData, String sessionId, int taskCookie) {
        return false;
    }

    public boolean onUserVerifyedCode(int errorCode, Object userData, String sessionId, int taskCookie) {
        return false;
    }

    /**
     * Suspend and resume carry only a code: no user, data or cookie.
     */
    public boolean onUserSuspended(int errorCode) {
        return false;
    }

    public boolean onUserResumed(int errorCode) {
        return false;
    }

    public boolean onUserTokenLogin(int errorCode, XLUserInfo userInfo, Object userData, String token, int taskCookie) {
        return false;
    }

    public boolean onUserThirdLogin(int errorCode, XLUserInfo userInfo, int thirdType, Object userData, String thirdId,
            int taskCookie) {
        return false;
    }
}
