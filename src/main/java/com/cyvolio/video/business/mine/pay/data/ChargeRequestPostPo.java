/*
 * Holds the user, session and file parameters for a charge request. ChargeInfoManager rewrites du
 * and vt on this same object before each charge.
 */
package com.cyvolio.video.business.mine.pay.data;

import com.cyvolio.video.framework.data.BasePo;

public class ChargeRequestPostPo extends BasePo {
	
	public long userId;
	public String sessionId;
	public String optId;
	public String cc;
	public String gcid;
	public String fn;
	public int du;
	public int vt;
	
	public int attr;
	public int rdom;


}
