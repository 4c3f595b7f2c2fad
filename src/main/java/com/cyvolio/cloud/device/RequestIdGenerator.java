/*
 * Returns increasing ids from a static counter; the first call yields 0x1000001.
 */
package com.cyvolio.cloud.device;

public final class RequestIdGenerator {
    private static int counter = 0x1000000;

    public final static int nextId() {
        return ++counter;
    }
}
