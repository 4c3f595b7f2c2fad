/*
 * Holds the merchant private key, the Alipay public key and the payment plugin file name as public
 * static string constants for the Alipay payment code.
 */
package com.cyvolio.video.business.mine.pay.alipay;

public class PartnerConfig {
	// 商户私钥，pkcs8格式
	public final static String RSA_PRIVATE =
			"<RSA_PRIVATE_KEY_PLACEHOLDER>";
	// 支付宝公钥
	public final static String RSA_ALIPAY_PUBLIC =
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDUu7OUXWTvgqV34TLOMdzG5H3Xv77RKd5lY07 SYavBCtB9KNoE8Vb55RAzWr72u++7m5vE5iEMyx2juQbd1y9zKFbR5zsMDj1zBmEQw6uZYdP+vrj dtrnD+7WuXl5kEcU6MQAYA90Soh9d8HGKT/1eOAFdlWZFXFhpcnHREO3xwIDAQAB";

	// 支付插件名称
	public final static String ALIPAY_PLUGIN_NAME = "alipay_msp.apk";
}
