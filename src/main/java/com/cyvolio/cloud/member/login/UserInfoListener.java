/*
 * Translates member SDK callbacks into LoginManager calls. High-speed and lixian capacity results
 * become total and remaining figures. User info is unpacked into fields, with the VIP flag stored
 * on the manager, and both login callbacks route user info to LoginManager.handleUserInfo. A
 * logout sends status 8 only while the manager is logged in, and every callback returns false.
 */
package com.cyvolio.cloud.member.login;

import android.text.TextUtils;

import com.cyvolio.cloud.space.model.SpaceInfo;
import com.cyvolio.common.member.XLOnUserListener;
import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.common.member.xl_hspeed_capacity;
import com.cyvolio.common.member.xl_lixian_capacity;

import java.util.List;

final class UserInfoListener extends XLOnUserListener {
    final LoginManager manager;

    UserInfoListener(LoginManager loginManager) {
        this.manager = loginManager;
    }

    @Override // com.cyvolio.common.member.XLOnUserListener
    public final boolean onHighSpeedCatched(int errorCode, XLUserInfo xLUserInfo, xl_hspeed_capacity xl_hspeed_capacity, Object obj) {
        new StringBuilder("onHighSpeedCatched errorCode = ").append(errorCode);
        // Capacity is reported only for a successful result with both objects present, so a
        // nonzero code is dropped here, unlike in the lixian callback.
        if (errorCode == 0 && xLUserInfo != null && xl_hspeed_capacity != null) {
            String userId = xLUserInfo.getStringValue(XLUserInfo.USERINFOKEY.UserID);
            // An empty or null user id skips the notification.
            if (!TextUtils.isEmpty(userId)) {
                long total = xl_hspeed_capacity.total_capacity;
                // For example, a total of 100 with 30 used gives a remaining value of 70.
                long remaining = total - xl_hspeed_capacity.used_capacity;
                new StringBuilder("onHighSpeedCatched = capacity").append(total).append("== remain").append(remaining);
                // A non-numeric user id makes Long.parseLong throw here, so notifyCapacity runs
                // only for numeric ids.
                Long.parseLong(userId);
                this.manager.notifyCapacity(errorCode, total, remaining);
            }
        }
        return false;
    }

    @Override // com.cyvolio.common.member.XLOnUserListener
    public final boolean onLixianCatched(int errorCode, XLUserInfo xLUserInfo, xl_lixian_capacity xl_lixian_capacity, Object obj) {
        // Failures are still delivered here; only a null capacity object is skipped.
        if (xl_lixian_capacity != null) {
            SpaceInfo spaceInfo = new SpaceInfo();
            spaceInfo.result = errorCode;
            // Space figures are filled only on success, so on failure they keep SpaceInfo's
            // defaults; for example, a total of 500 with 120 used gives 380 available.
            if (errorCode == 0) {
                spaceInfo.maxSpace = xl_lixian_capacity.total_capacity;
                spaceInfo.availableSpace = xl_lixian_capacity.total_capacity - xl_lixian_capacity.used_capacity;
            }
            this.manager.notifyLixian(errorCode, spaceInfo);
        }
        return false;
    }

    @Override // com.cyvolio.common.member.XLOnUserListener
    public final boolean onUserActivated(int errorCode, XLUserInfo xLUserInfo, Object obj, String str) {
        // Reads the session id but changes no manager state.
        if (xLUserInfo != null) {
            String sessionId = xLUserInfo.getStringValue(XLUserInfo.USERINFOKEY.SessionID);
            String tag = this.manager.tag;
            new StringBuilder("sessionId is >> ").append(sessionId);
        }
        return false;
    }

    @Override // com.cyvolio.common.member.XLOnUserListener
    public final boolean onUserInfoCatched(int i, List<XLUserInfo.USERINFOKEY> list, XLUserInfo xLUserInfo, Object obj) {
        new StringBuilder("onUserInfoCatched()  errorCode= ").append(i);
        // Any error code is passed through as long as user info is present.
        if (xLUserInfo != null) {
            // The int fields are passed on in this order: VasType, vip_level, PayId, Account,
            // followed by ExpireDate as text.
            int intValue = xLUserInfo.getIntValue(XLUserInfo.USERINFOKEY.VasType);
            int intValue2 = xLUserInfo.getIntValue(XLUserInfo.USERINFOKEY.vip_level);
            int intValue3 = xLUserInfo.getIntValue(XLUserInfo.USERINFOKEY.PayId);
            int intValue4 = xLUserInfo.getIntValue(XLUserInfo.USERINFOKEY.Account);
            String stringValue = xLUserInfo.getStringValue(XLUserInfo.USERINFOKEY.ExpireDate);
            // Stored before notifyUserInfo runs, so the manager's VIP value is already updated
            // when it does.
            this.manager.isVip = xLUserInfo.getIntValue(XLUserInfo.USERINFOKEY.IsVip);
            new StringBuilder("onUserInfoCatched()  mIsVip= ").append(this.manager.isVip);
            this.manager.notifyUserInfo(i, intValue, intValue2, intValue3, intValue4, stringValue);
        }
        return false;
    }

    @Override // com.cyvolio.common.member.XLOnUserListener
    public final boolean onUserLogin(int errorCode, XLUserInfo xLUserInfo, Object obj, String str) {
        if (xLUserInfo != null) {
            // Password login and session-id login share handleUserInfo, and a null user info is
            // ignored on both.
            LoginManager.handleUserInfo(this.manager, errorCode, xLUserInfo);
        }
        return false;
    }

    @Override // com.cyvolio.common.member.XLOnUserListener
    public final boolean onUserLogout(int errorCode, XLUserInfo xLUserInfo, Object obj) {
        new StringBuilder("onUserLogout errorCode = ").append(errorCode);
        // Status 8 is sent only while the manager's loggedIn field is still true.
        if (this.manager.loggedIn) {
            this.manager.notifyStatus(8, errorCode);
        }
        return false;
    }

    @Override // com.cyvolio.common.member.XLOnUserListener
    public final boolean onUserSessionidLogin(int errorCode, String str, XLUserInfo xLUserInfo, Object obj) {
        if (xLUserInfo != null) {
            LoginManager.handleUserInfo(this.manager, errorCode, xLUserInfo);
        }
        return false;
    }
}
