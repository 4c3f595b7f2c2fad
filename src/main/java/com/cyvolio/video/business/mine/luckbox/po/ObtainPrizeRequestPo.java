/*
 * Prize-claim request that reuses every lottery request field and adds the phone model, the user
 * name and the claimant's details.
 */
package com.cyvolio.video.business.mine.luckbox.po;

import android.os.Build;

import com.cyvolio.video.business.mine.user.manager.UserManager;

/**
 * 用于小米路由器抽奖提交个人信息的封装数据类
 */
public class ObtainPrizeRequestPo extends LotteryRequestJsonPo {
	
	/**
	 * Spaces in the model name become hyphens, so "Model A1" is sent as "Model-A1".
	 */
	public String phone_model = Build.MODEL.replace(" ", "-");
	public String person_name = null;  //小米路由客户姓名
	public String person_id = null;   //小米路由客户身份证号码
	public String person_phone = null;   //小米路由客户手机号码
	public String user_name = UserManager.getInstance().getUser().userName;
	
	public ObtainPrizeRequestPo(){
		super();
		// The parent constructor sets the draw command, and it is overwritten here so this request
		// carries the obtain-prize command.
		this.Command_id = "scratch_card_obtain_prize_req";
	}
}
