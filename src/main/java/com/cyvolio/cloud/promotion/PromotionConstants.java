package com.cyvolio.cloud.promotion;

/**
 * 公共静态量
 *
 */
public final class PromotionConstants {

    // ----- 平台调用后台消息 -----
    /**
     * 领取免流请求的结果
     */
    public static final int MSG_GET_FLOW = 6428090;

    /**
     * 延时再次领取免流
     */
    public static final int MSG_PROMOTE_AGAIN = 6428095;

    /**
     * 发起请求后， 延时显示对话框
     */
    public static final int MSG_START_REQUEST = 6428100;

    // ----- 平台调用选项 -----
    /**
     * 领取免流地址
     */
    public static final String HS_URL = "http://verify.example/cgi-bin/get_flow";

    /**
     * 签名密钥
     */
    public static final String HS_KEY = "YOUR_SIGN_SALT";

    // ----- 平台调用选项 -----
    /**
     * 平台调用延时
     */
    public static final int REQ_DELAY = 80;
}
