/*
 * Holds a payment result's status code, memo and result text as public fields.
 */
package com.cyvolio.video.business.mine.pay.data;

import com.cyvolio.video.framework.data.BasePo;

public class AlipayResultPo extends BasePo {

	public int resultStatus;
	public String memo;
	public String result;
	
}
