/*
 * On network changes with type and subtype both 0, the same condition AdManager uses to start its
 * join query, pushes the LoginManager user id to XLStat as a string; other pairs are ignored.
 */
package com.cyvolio.cloud.model.protocol.playback;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;
import com.cyvolio.stat.xlstat.XLStat;

/** 把当前登录的用户id同步到xlstat。 */
public final class UserIdSyncListener implements NetworkListener {

    @Override
    public final void onNetworkChanged(int networkType, int networkSubType, boolean b) {
        if (networkType == 0 && networkSubType == 0) {
            String usrid = String.valueOf(LoginManager.getInstance().getUserId());
            new StringBuilder("setUserid:").append(usrid);
            XLStat.setUserId(usrid);
        }
    }
}
