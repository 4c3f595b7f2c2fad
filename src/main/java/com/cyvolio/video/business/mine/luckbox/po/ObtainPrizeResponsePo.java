/*
 * Result of a prize-claim submission; the claim dialog only checks whether it is non-null.
 */
package com.cyvolio.video.business.mine.luckbox.po;

import com.cyvolio.video.framework.data.BasePo;

public class ObtainPrizeResponsePo extends BasePo {
	public String Command_id;
	public String XL_LocationProtocol;
	public int rtn_code;
	public int obtain_prize_status;
}
