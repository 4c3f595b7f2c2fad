package com.cyvolio.video.framework.event;

/**
 * Static front of the default greenrobot EventBus.
 */
public final class EventBus {

    private EventBus() {
    }

    public static void register(Object subscriber) {
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(subscriber)) {
            de.greenrobot.event.EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
