/*
 * Pairs an advertise info object with a string key; both start null.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.util.AdvertiseInfo;

final class CachedImageInfo {

    public AdvertiseInfo imageInfo = null;
    public String imageKey = null;

    private CachedImageInfo() {
    }

    CachedImageInfo(byte marker) {
        this();
    }
}
