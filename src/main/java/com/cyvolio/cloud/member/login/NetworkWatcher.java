/*
 * Listens for network events and, when the event and the code are both zero while the application
 * reports a login, schedules message 606428 on the manager's login handler two seconds later.
 */
package com.cyvolio.cloud.member.login;

import com.cyvolio.cloud.app.BrothersApplication;

final class NetworkWatcher implements NetworkListener {
    final LoginManager manager;

    NetworkWatcher(LoginManager manager) {
        this.manager = manager;
    }

    @Override // com.cyvolio.cloud.member.login.NetworkListener
    public final void onNetworkChanged(int state, int netType, boolean logged_in) {
        if (state == 0 && netType == 0 && BrothersApplication.getInstance().isLoggedIn()) {
            // Removing pending copies first collapses a burst of events into one delivery, two
            // seconds after the last event.
            this.manager.loginHandler.removeMessages(606428);
            this.manager.loginHandler.sendEmptyMessageDelayed(606428, 2000L);
        }
    }
}
