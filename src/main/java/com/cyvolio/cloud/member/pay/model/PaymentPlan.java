package com.cyvolio.cloud.member.pay.model;

/**
 * One membership plan the pay page offers: a number of months at a price. The page marks the plan
 * the user picked (selected) and the one it proposes first (defaultSelected). priceType 0 shows
 * price, any other type displayPrice (a text such as a discount).
 */
public class PaymentPlan {
	public String name;
	public String price;
	public String displayPrice;
	public int priceType;
	public int months;
	public boolean selected;
	public boolean defaultSelected;
}
