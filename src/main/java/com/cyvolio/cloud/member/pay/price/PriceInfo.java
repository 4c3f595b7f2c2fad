/*
 * Serializable price response: return code, flag, month and discounted month prices, actpay and 13
 * prize slots.
 */
package com.cyvolio.cloud.member.pay.price;

import java.io.Serializable;

public final class PriceInfo implements Serializable {
	public int code;
	public int flag;
	public int monthPrice;
	public int disMonthPrice;
	public int actPay;
	public double[] prizes = new double[13];
}
