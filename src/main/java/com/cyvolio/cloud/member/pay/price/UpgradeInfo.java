package com.cyvolio.cloud.member.pay.price;

import java.io.Serializable;

/**
 * The pay service's upgrade quote: code 0 with the price of the days left (totalDays), split into
 * the member's own months (mDays, mPrice) and the normal ones (nDays, nPrice); flag 1 a discount.
 */
public final class UpgradeInfo implements Serializable {
	public int code;
	public double price;
	public int totalDays;
	public int flag;
	public int actPay;
	public int mDays;
	public double mPrice;
	public int nDays;
	public double nPrice;
	public int monthPrice;
	public int disMonthPrice;
}
