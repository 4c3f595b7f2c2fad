package com.cyvolio.common.pay.param;

import android.app.Activity;

/** An order paid with the Alipay client, started from this screen. */
public class XLAlipayParam extends XLPayParam {
    public Activity mActivity;
}
