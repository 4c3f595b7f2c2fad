package com.cyvolio.cloud.manager;

import android.os.Handler;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;
import com.cyvolio.cloud.model.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in member for the XlShare services: the member and user of {@link UserManager}, with
 * sign-in events posted to registered handlers as {@link #MSG_LOGIN} (arg1 event, arg2 error code),
 * and signing in again with the saved account.
 */
public final class MemberManager {

	public static final int MSG_LOGIN = 104;
	/** How a relogin signs in: with the saved account. */
	public static final int LOGIN_TYPE_SAVED = 1;

	private static final MemberManager INSTANCE = new MemberManager();

	private final List<Handler> handlers = new ArrayList<Handler>();
	private final NetworkListener loginEvents = new NetworkListener() {
		@Override
		public void onNetworkChanged(int event, int errorCode, boolean loggedIn) {
			List<Handler> copy;
			synchronized (handlers) {
				copy = new ArrayList<Handler>(handlers);
			}
			for (Handler h : copy) {
				h.obtainMessage(MSG_LOGIN, event, errorCode).sendToTarget();
			}
		}
	};

	private MemberManager() {
		LoginManager.getInstance().addNetworkListener(loginEvents);
	}

	public static MemberManager getInstance() {
		return INSTANCE;
	}

	public void addHandler(Handler handler) {
		synchronized (handlers) {
			if (handler != null && !handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public void removeHandler(Handler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	public String getUserName() {
		return UserManager.getInstance().getUserName();
	}

	public long getUserId() {
		return UserManager.getInstance().getUserId();
	}

	public MemberInfo getMemberInfo() {
		return UserManager.getInstance().getMemberInfo();
	}

	/**
	 * Signs in again with the saved account; the callback hears the result. Returns 0 when the
	 * sign-in started, -1 when there is no saved account to sign in with.
	 */
	public int relogin(final com.cyvolio.cloud.util.LoginManager.ReloginCallback callback) {
		if (LoginManager.getInstance().getSavedUserName() == null
				|| LoginManager.getInstance().getSavedUserName().length() == 0) {
			return -1;
		}
		UserManager.getInstance().relogin(new UserManager.MemberCallback() {
			@Override
			public void onResult(int errorCode) {
				if (callback != null) {
					callback.onRelogin(LOGIN_TYPE_SAVED, errorCode);
				}
			}
		});
		return 0;
	}
}
