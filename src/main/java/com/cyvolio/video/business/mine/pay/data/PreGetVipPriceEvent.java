/*
 * Posted before a price request, this event tells listeners which membership tier, title, icon and
 * action to show.
 */
package com.cyvolio.video.business.mine.pay.data;

import com.cyvolio.video.framework.event.BaseEvent;

public class PreGetVipPriceEvent extends BaseEvent {

	public int vasType = -1;
	
	/** [dialog用] 0-开通/续费; 1-升级 */
	public int type = -1;

	public String title;
	
	public  int iconRes = -1;
	
	/** 0-开通; 1-续费; 2-升级 */
	public int actionType = 0;
	
}
