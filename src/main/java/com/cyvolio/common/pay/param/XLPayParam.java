package com.cyvolio.common.pay.param;

/** One membership order: who, how many months, which membership, and where the user came from. */
public class XLPayParam {
    public int mUserId;
    public int mMonth;
    public int mOrderType;
    public int mVasType;
    public String mSource;
    public String mReferFrom;
}
