/*
 * Request body for a scratch-card lottery draw, filled in the constructor from the current user,
 * the device peer id and app constants.
 */
package com.cyvolio.video.business.mine.luckbox.po;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.manager.ConstantManager;
import com.cyvolio.video.support.util.PhoneUtil;

public class LotteryRequestJsonPo extends BasePo {
	public String Command_id;
	public String user_id;
	public String XL_LocationProtocol;
	public String peer_id;
	public String bussiness_type;
	public String session_id;
	public String vas_type;

	/*
	 * 无用户信息返回 -1；非会员返回 1；vasType 为 2 或 3 时返回 vasType；
	 * vasType 为 4 时返回 4（子账号返回 5）；vasType 为 5 时返回 6（子账号返回 7）；其余返回 -1
	 */
	private static int resolveVasType() {
		int vasType = -1;
		UserPo userPo = UserManager.getInstance().getUser();
		if (userPo != null) {
			if (userPo.isVip == false) { // 非会员用户
				vasType = 1;

			} else {
				if (userPo.vasType == 2 || userPo.vasType == 3) {
					vasType = userPo.vasType;
				} else if (userPo.vasType == 4) {
					vasType = userPo.isSubAccount==true?5:4;
				} else if (userPo.vasType == 5) {
					vasType = userPo.isSubAccount==true?7:6;
				}
			}
		}
		return vasType;
	}

	public LotteryRequestJsonPo() {
		Command_id = "scratch_card_draw_lottery_req";
		// The user is read here without a null check, so a user object must exist before
		// construction, unlike in resolveVasType.
		user_id = Long.toString(UserManager.getInstance().getUser().userID);
		XL_LocationProtocol = "2.0";
		peer_id = PhoneUtil.getPeerId(VideoApplication.appContext);
		bussiness_type = Integer
				.toString(ConstantManager.BUSINESS_TYPE);
		session_id = UserManager.getInstance().getUser().sessionID;
		vas_type = String
				.valueOf(resolveVasType());
	}
}
