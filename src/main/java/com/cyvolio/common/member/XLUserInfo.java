package com.cyvolio.common.member;

import java.util.EnumMap;
import java.util.Map;

/**
 * The signed-in user as the member client knows it: one value per {@link USERINFOKEY}, filled
 * from the sign-in service's answers.
 */
public class XLUserInfo {

    public enum USERINFOKEY {
        UserID, UserName, NickName, SessionID, JumpKey, UserKey, Account, Mobile, ImgURL,
        VasType, vip_level, PayId, PayName, IsVip, IsYear, ExpireDate,
        other_VasType, other_IsVip, other_IsYear, other_ExpireDate
    }

    private final Map<USERINFOKEY, String> values = new EnumMap<USERINFOKEY, String>(USERINFOKEY.class);

    /** The value, or "" when the service has not given it. */
    public synchronized String getStringValue(USERINFOKEY key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    /** The value as a number, or 0 when it is missing or no number. */
    public int getIntValue(USERINFOKEY key) {
        return (int) getLongValue(key);
    }

    public long getLongValue(USERINFOKEY key) {
        try {
            return Long.parseLong(getStringValue(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized void setValue(USERINFOKEY key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, String.valueOf(value));
        }
    }

    public synchronized void clear() {
        values.clear();
    }
}
