/*
 * Holds an order reply: a return code, order id, extra text, message and user id.
 */
package com.cyvolio.video.business.mine.pay.data;

import com.cyvolio.video.framework.data.BasePo;

public class OrderPo extends BasePo {

	public int ret;
	public String orderid;
	public String ext;
	public String msg;
	
	public String userid;
	
}
