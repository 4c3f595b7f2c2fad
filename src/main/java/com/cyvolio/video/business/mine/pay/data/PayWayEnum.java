/*
 * Lists the payment ways, each mapped to the string that VipPayManager sends as the payway
 * parameter.
 */
package com.cyvolio.video.business.mine.pay.data;

public enum PayWayEnum {
	
	SAFE("safe"),
	WAP("wap"),
	CREDIT("credit");
	
	private String value;
	
	PayWayEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
