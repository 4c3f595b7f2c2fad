/*
 * Carries free and paid time plus a return code, and ChargeInfoManager posts it on the event bus.
 */
package com.cyvolio.video.business.mine.pay.data;

/**
 * <p>
 * <b>充值时长</b>
 * <p>
 */
public class ChargeInfo {
	
	public long freeTime;
	public long paidTime;
	public int rtnCode;
	
	

	public ChargeInfo() {
		// Starts at -1 so that a reply which never sets the return code does not read as zero.
		rtnCode = -1;
	}

	@Override
	public String toString() {
		return "ChargeInfo: [freeTime=" + freeTime + "/" + "paidTime=" + paidTime + "/" + "rtnCode=" + rtnCode + "]";
	}

}
