package com.cyvolio.common.pay.param;

/** An order paid with WeChat Pay through this app id. */
public class XLWxPayParam extends XLPayParam {
    public String mAppId;
}
