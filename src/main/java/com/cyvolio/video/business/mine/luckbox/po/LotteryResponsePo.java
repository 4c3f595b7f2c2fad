/*
 * Response to a lottery draw, with helpers that work out qualification, win state and the
 * scratch-area text from the raw fields.
 */
package com.cyvolio.video.business.mine.luckbox.po;

import com.cyvolio.video.framework.data.BasePo;

public class LotteryResponsePo extends BasePo {
	public String Command_id;
	public String XL_LocationProtocol;
	public int rtn_code;
	public int is_qualified;// 0：有资格参与
	public String no_qualified_info;// 无资格参与提示信息
	public ScratchCardPrize prize;

	public boolean hasQualified() {
		return is_qualified == 0;
	}

	public boolean hasWon() {
		// A win needs qualification and a prize type of zero or more, so a negative type on a
		// qualified draw means no prize.
		return hasQualified() && prize.type >= 0;
	}

	public String getScratchAeraText() {
		// Qualified users see the prize title, and others see the server's reason text.
		return hasQualified() ? prize.title : no_qualified_info;
	}

	public class ScratchCardPrize extends BasePo {
		public String title;
		public int type;
		public long expire;

	}
}
