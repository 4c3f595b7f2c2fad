/*
 * Posted after an order or upgrade request, this event carries a success flag, a result string and
 * any parsed order.
 */
package com.cyvolio.video.business.mine.pay.data;

import com.cyvolio.video.framework.event.BaseEvent;

public class VipOrderEvent extends BaseEvent {

	public boolean success = false;
	
	public String result;
	
	public OrderPo order;
	
	
}
