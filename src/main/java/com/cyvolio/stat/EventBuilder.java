/*
 * Collects an event id, a delivery policy and string-valued parameters through chainable putters
 * before the builder is handed to a reporter.
 */
package com.cyvolio.stat;

import java.util.HashMap;

public final class EventBuilder {
    public HashMap<String,String> params = new HashMap<String,String>();
    public String eventId;
    public int        policy;

    public EventBuilder(String eventId) {
        this(eventId, (byte)0);
    }

    private EventBuilder(String eventId, byte marker) {
        this.eventId = eventId;
        // Every builder starts with policy 2; callers may overwrite the public field.
        policy = 2;
    }

    public final EventBuilder putInt(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public final EventBuilder putLong(String key, long value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public final EventBuilder putString(String key, String value) {
        params.put(key, value);
        return this;
    }

    public final void removeParam(String key) {
        params.remove(key);
    }

    public final void putObject(String key, Object value) {
        // Values are stored via toString(), so a null value throws NullPointerException, whereas
        // putString keeps a null value as is.
        params.put(key, value.toString());
    }
}
