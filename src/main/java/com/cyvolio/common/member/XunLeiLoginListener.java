/*
 * Adapts the XLOnUserListener callbacks to a LoginTask. Of the fifteen overridden callbacks, only
 * the session-id and token login results do anything: each hands its error code to the task's
 * onLoginResult. Every callback, forwarding or not, returns false.
 */
package com.cyvolio.common.member;

import com.cyvolio.common.member.task.LoginTask;

import java.util.List;

public class XunLeiLoginListener extends XLOnUserListener {
	/**
	 * May be null; both forwarding callbacks check it before use.
	 */
	private LoginTask mLoginTask = null;

	public XunLeiLoginListener(LoginTask task) {
		mLoginTask = task;
	}

	/**
	 * A plain login result is not passed to the task; only the session-id and token variants below
	 * call onLoginResult.
	 */
	@Override
	public boolean onUserLogin(int errorCode, XLUserInfo sender, Object callBackObject, String sessionID, int taskCookie) {
		return false;
	}

	@Override
	public boolean onUserLogout(int errorID, XLUserInfo sender, Object callBackObject, int taskCookie) {
		return false;
	}

	@Override
	public boolean onUserInfoCatched(int errorID, List<XLUserInfo.USERINFOKEY> names, XLUserInfo userinfo, Object callBackObject, int taskCookie) {
		return false;
	}

	@Override
	public boolean onUserActivated(int errorID, XLUserInfo sender, Object callBackObject, String captcha, int taskCookie) {
		return false;
	}

	@Override
	public boolean onUserPing(int errorCode, Object callBackObject, String sessionID, int taskCookie) {
		return false;
	}

	@Override
	public boolean onUserVerifyCodeUpdated(int errorCode, String sessionID, int codeType, byte[] code, Object callBackObject, int taskCookie) {
		return false;
	}

	@Override
	public boolean onUserPreVerifyedCode(int errorCode, Object callBackObject, String sessionID, int taskCookie) {
		return false;
	}

	@Override
	public boolean onUserVerifyedCode(int errorCode, Object callBackObject, String sessionID, int taskCookie) {
		return false;
	}

	@Override
	public boolean onHighSpeedCatched(int errorID, XLUserInfo sender, XLHspeedCapacity hsInfo, Object callBackObject, int taskCookie) {
		return false;
	}

	@Override
	public boolean onLixianCatched(int errorID, XLUserInfo sender, XLLixianCapacity lInfo, Object callBackObject, int taskCookie) {
		return false;
	}

	@Override
	public boolean onUserSuspended(int userid) {
		return false;
	}

	@Override
	public boolean onUserResumed(int userid) {
		return false;
	}

	/**
	 * Only errorCode reaches the task; the session id, user info, callback object and cookie are
	 * dropped.
	 */
	@Override
	public boolean onUserSessionidLogin(int errorCode, String sessionID, XLUserInfo sender, Object callBackObject, int taskCookie) {
		if (mLoginTask != null) {
			mLoginTask.onLoginResult(errorCode);
		}
		return false;
	}

	@Override
	public boolean onUserTokenLogin(int errorCode, XLUserInfo sender, Object callBackObject, String token, int taskCookie) {
		if (mLoginTask != null) {
			mLoginTask.onLoginResult(errorCode);
		}
		return false;
	}

	@Override
	public boolean onUserThirdLogin(int errorCode, XLUserInfo sender, int thirdType, Object callBackObject, String thirdId, int taskCookie) {
		return false;
	}
}
