/*
 * Event carrying a loaded HomePo in its result field.
 */
package com.cyvolio.video.business.home.info;

import com.cyvolio.video.framework.event.BaseEvent;

public class HomeResultEvent extends BaseEvent {
    public HomePo result;
}
