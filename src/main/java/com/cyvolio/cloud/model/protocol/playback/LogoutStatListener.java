/*
 * On every flag change, whatever its value, sets the XLStat user id to an empty string.
 */
package com.cyvolio.cloud.model.protocol.playback;

import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.stat.xlstat.XLStat;

/** 清空xlstat的userid */
public final class LogoutStatListener implements FlagListener {

    @Override
    public final void onFlagChanged(boolean b) {
        XLStat.setUserId("");
    }
}
