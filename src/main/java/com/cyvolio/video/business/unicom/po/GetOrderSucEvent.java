package com.cyvolio.video.business.unicom.po;

import com.cyvolio.video.framework.event.BaseEvent;

/**
 * Posted when the carrier confirms the data-plan order.
 */
public class GetOrderSucEvent extends BaseEvent {
}
