package com.cyvolio.cloud.frame.remotectrl.login;

import com.cyvolio.cloud.frame.remotectrl.config.ClientConfig;
import com.cyvolio.cloud.member.login.LoginManager;

/**
 * Who sends the remote-control commands: the signed-in user's session as the control service
 * expects it in every request (and in the cookie of a torrent upload).
 */
public final class RemoteLoginInfo {

	/** The operation id this client signs its session requests with. */
	public static final int CLIENT_OPERATION_ID = 40;

	public int clientOperationId;
	public String sessionId;
	public long userId;
	public int vipLevel;
	public String jumpKey;
	public String clientType;
	public String clientVersion;

	/** The current user's session, or null when nobody is signed in. */
	public static RemoteLoginInfo fromLogin(String clientVersion) {
		LoginManager login = LoginManager.getInstance();
		if (!login.isLoggedIn()) {
			return null;
		}
		RemoteLoginInfo info = new RemoteLoginInfo();
		info.clientOperationId = CLIENT_OPERATION_ID;
		info.sessionId = login.getSessionId();
		info.userId = login.getUserId();
		info.vipLevel = login.getVipLevel();
		info.jumpKey = login.getJumpKey();
		info.clientType = ClientConfig.clientType;
		info.clientVersion = clientVersion;
		return info;
	}
}
