/*
 * Mirrors network event results into a UserSession. For any event other than 5 or 2, it stores the
 * login flag and the code as the session's error code, setting failed when the code is nonzero.
 */
package com.cyvolio.cloud.member.login;

final class SessionStateListener implements NetworkListener {
    final UserSession session;

    SessionStateListener(UserSession userSession) {
        this.session = userSession;
    }

    @Override // com.cyvolio.cloud.member.login.NetworkListener
    public final void onNetworkChanged(int state, int netType, boolean logged_in) {
        // Events 5 and 2 leave the session untouched.
        if (5 == state || 2 == state) {
            return;
        }
        this.session.loggedIn = logged_in;
        this.session.errorCode = netType;
        // For example, code 0 clears failed, while code 3 sets it and leaves 3 in errorCode.
        if (this.session.errorCode != 0) {
            this.session.failed = true;
            if (this.session.listener != null) {
                Observer observer = this.session.listener;
                return;
            }
            return;
        }
        this.session.failed = false;
    }
}
