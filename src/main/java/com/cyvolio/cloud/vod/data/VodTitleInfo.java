/*
 * Serializable holder for a single name, readable only through getName.
 */
package com.cyvolio.cloud.vod.data;

import java.io.Serializable;

public final class VodTitleInfo implements Serializable {
    private String name;

    public final String getName() {
        return name;
    }
}
