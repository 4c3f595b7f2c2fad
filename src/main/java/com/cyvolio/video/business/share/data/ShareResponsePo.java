/*
 * Reply to a share request; return code and counts all arrive as Strings.
 */
package com.cyvolio.video.business.share.data;

import com.cyvolio.video.framework.data.BasePo;

public class ShareResponsePo extends BasePo {
	public String total_share;
	public String Command_id;
	public String XL_LocationProtocol;
	public String rtn_code;
	public String success_num;
}
