/*
 * Holds the fixed Alipay payment server URL as one public static string constant.
 */
package com.cyvolio.video.business.mine.pay.alipay;

public class Constant {

	// =================================================================
	// 1.0 支付宝支付服务器接口(固定不变)
	// =================================================================
	public final static String server_url = "https://msp.alipay.com/x.htm";
}
