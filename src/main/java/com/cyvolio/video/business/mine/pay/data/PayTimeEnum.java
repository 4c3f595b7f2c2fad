/*
 * Lists the purchasable periods, each with its length in months: 1, 6 or 12.
 */
package com.cyvolio.video.business.mine.pay.data;

public enum PayTimeEnum {

	ONE_MONTH(1),
	SIX_MONTH(6),
	TWLVE_MONTH(12);

	private int months;
	
	PayTimeEnum(int months) {
		this.months = months;
	}
	
	public int getMonths() {
		return months;
	}
}
