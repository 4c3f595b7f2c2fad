package com.cyvolio.video.business.mine.user.data;

import com.cyvolio.video.business.mine.data.ExpericeDaysPo;
import com.cyvolio.video.framework.data.BasePo;

/**
 * The logged-in user as the account service describes it, plus the trial days loaded for him.
 */
public class UserPo extends BasePo {

    public long userID;
    public String sessionID;
    public String userName;
    public String nickName;
    public String imgURL;
    /** Membership kind: 2 regular, 3 premium, 4 platinum, 5 diamond; 1 or 0 none. */
    public int vasType;
    public boolean isVip;
    public boolean isSubAccount;
    public int vipLevel;
    /** Expiry of the membership, yyyyMMdd; empty when not a member. */
    public String expireDate;
    public String payName;
    public String jumpKey;

    /** The trial days loaded for this user, or null before they are. */
    public ExpericeDaysPo expDaysPo;

    public boolean hasLoadedExpericeDays() {
        return expDaysPo != null;
    }
}
