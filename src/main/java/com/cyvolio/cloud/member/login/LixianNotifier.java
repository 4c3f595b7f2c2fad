/*
 * Runnable that hands one error code and SpaceInfo to every listener in the manager's
 * lixianListeners collection. Both values are fixed at construction, so delivery can happen later
 * on whatever thread runs it.
 */
package com.cyvolio.cloud.member.login;

import com.cyvolio.cloud.space.model.SpaceInfo;

import java.util.Iterator;

final class LixianNotifier implements Runnable {
    final LoginManager manager;
    final SpaceInfo spaceInfo;
    final int errorCode;

    LixianNotifier(LoginManager loginManager, SpaceInfo spaceInfo, int errorCode) {
        this.manager = loginManager;
        this.spaceInfo = spaceInfo;
        this.errorCode = errorCode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Iterator it = this.manager.lixianListeners.iterator();
        while (it.hasNext()) {
            LixianListener lixianListener = (LixianListener) it.next();
            String tag = this.manager.tag;
            new StringBuilder("lixian:").append(this.spaceInfo);
            // Every listener receives the same SpaceInfo instance, so a change one listener makes
            // is visible to the next.
            lixianListener.onLixianInfo(this.errorCode, this.spaceInfo);
        }
    }
}
