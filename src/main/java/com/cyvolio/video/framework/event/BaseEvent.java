package com.cyvolio.video.framework.event;

/**
 * Base of the events posted on the {@link EventBus}: the time it was made.
 */
public class BaseEvent {

    public final long createTime = System.currentTimeMillis();
}
