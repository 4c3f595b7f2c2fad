/*
 * Builds the expiry text shown for a user. When no expiry date is set it returns the pay name;
 * otherwise it reformats the date from yyyyMMdd into "valid until" text.
 */
package com.cyvolio.video.business.mine.util;

import android.text.TextUtils;

import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.support.util.DateUtil;

public class MineUtil {
    public static String formatExpireDate(UserPo userPo) {
        String expireDate = "";
        if (TextUtils.isEmpty(userPo.expireDate)) {
            expireDate = userPo.payName;
        } else {
            expireDate = String.format("有效期至：%s", DateUtil.formatDate(userPo.expireDate, "yyyyMMdd", "yyyy年MM月dd日"));
        }
        return expireDate;
    }
}
