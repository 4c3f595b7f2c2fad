/*
 * Posted when a price request finishes. At most one of the two price objects is filled, chosen by
 * type.
 */
package com.cyvolio.video.business.mine.pay.data;

import com.cyvolio.video.framework.event.BaseEvent;

public class VipPriceEvent extends BaseEvent {

	public VipPricePo vipPrice;
	
	public UpdateVipPricePo updatePrice;
	
	/** [dialog用] 0-开通/续费; 1-升级 */
	public int type;
	
}
