package com.cyvolio.common.pay.param;

/** A price query: the user, the kind of order (0 open or renew, 1 upgrade) and the membership. */
public class XLPriceParam {
    public int mUserId;
    public String mAccessToken;
    public int mOrderType;
    public int mVasType;
}
